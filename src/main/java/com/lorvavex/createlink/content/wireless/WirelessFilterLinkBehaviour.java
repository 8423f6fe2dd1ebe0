/*
 * Backs the count slot of a wireless filter link with Create's value-settings interface, and every
 * value it reports comes from the block entity's current snapshot descriptor. Edits never change
 * that descriptor in place. Both the value board and a short click build a new
 * RemoteFilterDescriptor that copies the old fields and replaces one part, either the upTo flag
 * and amount or the filter item. That new descriptor goes to broadcastFilter together with the
 * acting player. With no descriptor, reads fall back to an empty filter and an amount of the max
 * stack size, and writes are dropped; the behaviour is inactive while the block entity is in
 * receiver mode.
 */
package com.lorvavex.createlink.content.wireless;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.utility.CreateLang;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class WirelessFilterLinkBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour {

	public static final BehaviourType<WirelessFilterLinkBehaviour> TYPE = new BehaviourType<>();

	private final WirelessFilterLinkBlockEntity blockEntity;
	private final ValueBoxTransform slotPositioning;

	public WirelessFilterLinkBehaviour(WirelessFilterLinkBlockEntity blockEntity) {
		super(blockEntity);
		this.blockEntity = blockEntity;
		// The slot uses the same placement class as the signal synchronizer's signal-strength
		// slot.
		this.slotPositioning = new WirelessLinkSecondarySlot();
	}

	@Override
	public BehaviourType<?> getType() {
		return TYPE;
	}

	@Override
	public boolean mayInteract(Player player) {
		// Interaction is allowed only while the snapshot reports itself available, whoever the
		// player is.
		return blockEntity.getSnapshot().isAvailable();
	}

	@Override
	public boolean testHit(Vec3 hit) {
		// Converts the world-space hit to block-local coordinates, which is what the slot's hit
		// test expects.
		Vec3 localHit = hit.subtract(Vec3.atLowerCornerOf(getPos()));
		return slotPositioning.testHit(getWorld(), getPos(), blockEntity.getBlockState(), localHit);
	}

	@Override
	public boolean isActive() {
		return !blockEntity.isReceiverMode();
	}

	@Override
	public ValueBoxTransform getSlotPositioning() {
		return slotPositioning;
	}

	@Override
	public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
		// Row 0 is "up to" and row 1 is "exactly", values are bounded by the filter's max stack
		// size, and formatValue supplies each label.
		return new ValueSettingsBoard(CreateLang.translateDirect("logistics.filter.extracted_amount"),
				getMaxStackSize(), 16,
				CreateLang.translatedOptions("logistics.filter", "up_to", "exactly"),
				new ValueSettingsFormatter(this::formatValue));
	}

	@Override
	public void setValueSettings(Player player, ValueSettings settings, boolean ctrlDown) {
		var descriptor = blockEntity.getSnapshot().descriptor();
		if (descriptor == null) {
			return;
		}

		// Row 0 becomes upTo true. The filter is copied so the new descriptor does not share the
		// snapshot's stack.
		blockEntity.broadcastFilter(new WirelessFilterLinkBlockEntity.RemoteFilterDescriptor(
				descriptor.signature(),
				descriptor.label(),
				descriptor.filter().copy(),
				descriptor.showCount(),
				settings.row() == 0,
				settings.value()), player);
	}

	@Override
	public ValueSettings getValueSettings() {
		var descriptor = blockEntity.getSnapshot().descriptor();
		if (descriptor == null) {
			// With no descriptor the board opens at row 0 and the max stack size, which
			// formatValue shows as any amount.
			return new ValueSettings(0, getMaxStackSize());
		}
		return descriptor.valueSettings();
	}

	@Override
	public boolean acceptsValueSettings() {
		return isCountVisible();
	}

	@Override
	public void onShortInteract(Player player,
								InteractionHand hand,
								Direction side,
								BlockHitResult hitResult) {
		// Copied so that trimming the count below never alters the stack in the player's hand.
		ItemStack toApply = player.getItemInHand(hand)
				.copy();

		// Wrenches and mechanical arms are rejected before the client-side return, so both sides
		// apply the same check.
		if (!canShortInteract(toApply))
			return;
		if (getWorld().isClientSide())
			return;

		var descriptor = blockEntity.getSnapshot().descriptor();
		if (descriptor == null) {
			return;
		}

		// Only a single item is stored as the filter. An empty hand passes an empty stack through,
		// which clears the filter.
		if (!toApply.isEmpty())
			toApply.setCount(1);

		blockEntity.broadcastFilter(new WirelessFilterLinkBlockEntity.RemoteFilterDescriptor(
				descriptor.signature(),
				descriptor.label(),
				toApply,
				descriptor.showCount(),
				descriptor.upTo(),
				descriptor.amount()), player);
	}

	public ItemStack getFilter() {
		var descriptor = blockEntity.getSnapshot().descriptor();
		return descriptor == null ? ItemStack.EMPTY : descriptor.filter().copy();
	}

	public boolean isCountVisible() {
		var descriptor = blockEntity.getSnapshot().descriptor();
		// The count is shown only for stackable filters, so a filter item whose max stack size is
		// 1 hides it.
		return descriptor != null && descriptor.showCount() && getMaxStackSize() > 1;
	}

	public int getAmount() {
		var descriptor = blockEntity.getSnapshot().descriptor();
		return descriptor == null ? getMaxStackSize() : descriptor.amount();
	}

	public boolean anyAmount() {
		var descriptor = blockEntity.getSnapshot().descriptor();
		// Any amount means the "up to" row at or above the max, for example up to 64 on an item
		// that stacks to 64.
		return descriptor != null && descriptor.upTo() && descriptor.amount() >= getMaxStackSize();
	}

	public int getMaxStackSize() {
		ItemStack filter = getFilter();
		// An empty filter counts as 64; otherwise the item's own limit applies, such as 16 for an
		// ender pearl.
		return filter.isEmpty() ? 64 : filter.getMaxStackSize();
	}

	public MutableComponent formatValue(ValueSettings value) {
		// Row 0 at the max, such as "up to 64" for a 64-stack item, gets the short any-amount
		// label instead of a number.
		if (value.row() == 0 && value.value() == getMaxStackSize())
			return CreateLang.translateDirect("logistics.filter.any_amount_short");

		// Values below 1 display as 1: row 1 with value 0 prints =1, and row 0 with value 10
		// prints ≤10.
		return Component.literal((value.row() == 0 ? "\u2264" : "=") + Math.max(1, value.value()));
	}

	public MutableComponent getLabel() {
		var descriptor = blockEntity.getSnapshot().descriptor();
		// A blank or missing label falls back to the generic remote-filter name.
		if (descriptor != null && !descriptor.label().isBlank()) {
			return Component.literal(descriptor.label());
		}
		return Component.translatable("create_link.wireless_filter_link.remote_filter");
	}

	public MutableComponent getTip() {
		return Component.translatable(getFilter().isEmpty()
				? "create_link.wireless_filter_link.filter_empty"
				: "create_link.wireless_filter_link.filter_replace");
	}

	public MutableComponent getAmountTip() {
		return CreateLang.translateDirect("logistics.filter.hold_to_set_amount");
	}

	public MutableComponent getCountLabelForValueBox() {
		if (!isCountVisible()) {
			return Component.literal("");
		}
		// Prints * for any amount and the stored amount otherwise; when the count is hidden, the
		// result is an empty literal instead.
		return Component.literal(anyAmount() ? "*" : Integer.toString(getAmount()));
	}

	public boolean canShortInteract(ItemStack toApply) {
		if (AllItems.WRENCH.isIn(toApply))
			return false;
		if (AllBlocks.MECHANICAL_ARM.isIn(toApply))
			return false;
		return true;
	}

	public String getClipboardKey() {
		return "WirelessFiltering";
	}

	public int netId() {
		return 2;
	}
}
