/*
 * Adds a second value slot to the synchronizer block entity, letting a player pick a power level
 * from 0 to 15 on Create's value settings board. Reads come from the block entity's stored power,
 * and writes go through broadcastPower, so a chosen value spreads over the frequency channel
 * instead of staying local. Interaction is refused while the frequency slot is empty.
 */
package com.lorvavex.createlink.content.wireless;

import com.google.common.collect.ImmutableList;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class SignalSynchronizerBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour {

	public static final BehaviourType<SignalSynchronizerBehaviour> TYPE = new BehaviourType<>();

	private final SignalSynchronizerBlockEntity blockEntity;
	/**
	 * Positions the power slot apart from the frequency slot, so the two boxes on one block can be
	 * told apart by hit position.
	 */
	private final ValueBoxTransform slotPositioning;

	public SignalSynchronizerBehaviour(SignalSynchronizerBlockEntity blockEntity) {
		super( blockEntity );
		this.blockEntity = blockEntity;
		this.slotPositioning = new WirelessLinkSecondarySlot();
	}

	@Override
	public BehaviourType<?> getType() {
		return TYPE;
	}

	@Override
	public boolean testHit(Vec3 hit) {
		// The hit arrives in world coordinates, but the transform tests block-local ones: a hit at
		// (10.5, 64.2, -3.7) on the block at (10, 64, -4) becomes (0.5, 0.2, 0.3).
		Vec3 localHit = hit.subtract( Vec3.atLowerCornerOf( getPos() ) );
		return slotPositioning.testHit( getWorld(), getPos(), blockEntity.getBlockState(), localHit );
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean mayInteract(Player player) {
		// Without a frequency item there is no channel to drive, so the board cannot be opened.
		return blockEntity.hasFrequency();
	}

	@Override
	public ValueBoxTransform getSlotPositioning() {
		return slotPositioning;
	}

	@Override
	public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
		// One row, labelled Power, with values up to 15 in steps of one; the formatter shows the
		// raw number.
		return new ValueSettingsBoard(
			Component.translatable( "create_link.signal_synchronizer.signal_strength" ),
			15,
			1,
			ImmutableList.of( Component.literal( "Power" ) ),
			new ValueSettingsFormatter( value -> Component.literal( Integer.toString(
				value.value() ) ) )
		);
	}

	@Override
	public void setValueSettings(Player player, ValueSettings valueSetting, boolean ctrlDown) {
		// The row index is ignored because the board has only one row; range clamping happens in
		// broadcastPower.
		blockEntity.broadcastPower( valueSetting.value() );
	}

	@Override
	public ValueSettings getValueSettings() {
		// Row 0 matches the single row the board defines.
		return new ValueSettings( 0, blockEntity.getPower() );
	}

	public String getDisplayText() {
		// Shows WARN instead of a number while the frequency slot is empty.
		if (!blockEntity.hasFrequency()) {
			return "WARN";
		}
		return Integer.toString( blockEntity.getPower() );
	}

	@Override
	public String getClipboardKey() {
		return "SignalSynchronizer";
	}

	@Override
	public int netId() {
		// Identifies this behaviour in Create's value-settings network messages.
		return 4;
	}
}
