/*
 * Holds a frequency item in a Create filtering slot together with a power level from 0 to 15, and
 * joins SignalSynchronizerNetwork so that synchronizers on one level whose frequency items match
 * share a single power value. On initialize it registers and takes the power of a matching peer,
 * if one exists. Power chosen through the behaviour is broadcast to every matching peer, and each
 * peer's applyChannelPower updates its saved value, client data, POWERED block state and
 * neighbouring redstone. Clearing the frequency drops power to 0.
 */
package com.lorvavex.createlink.content.wireless;

import com.simibubi.create.content.redstone.link.RedstoneLinkFrequencySlot;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.lorvavex.createlink.CreateLink;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class SignalSynchronizerBlockEntity extends SmartBlockEntity {

	/**
	 * Created on first use in addBehaviours or getFrequencySlot; the null checks keep each object
	 * to a single instance.
	 */
	private ValueBoxTransform frequencySlot;
	private FilteringBehaviour frequencyBehaviour;
	private SignalSynchronizerBehaviour signalBehaviour;
	/**
	 * Always kept in 0..15 by the clamping in broadcastPower and applyChannelPower.
	 */
	private int power;

	public SignalSynchronizerBlockEntity(BlockPos pos, BlockState state) {
		super( CreateLink.SIGNAL_SYNCHRONIZER_BLOCK_ENTITY.get(), pos, state );
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		if (frequencySlot == null) {
			frequencySlot = new RedstoneLinkFrequencySlot( true );
		}
		if (frequencyBehaviour == null) {
			frequencyBehaviour = new FilteringBehaviour( this, frequencySlot )
				.withCallback( stack -> {
					setChanged();
					if (stack.isEmpty()) {
						applyChannelPower( 0 );
					}
					syncToChannel();
					sendData();
				} );
			frequencyBehaviour.setLabel( Component.translatable(
				"create_link.signal_synchronizer.frequency" ) );
		}
		if (signalBehaviour == null) {
			signalBehaviour = new SignalSynchronizerBehaviour( this );
		}
		behaviours.add( frequencyBehaviour );
		behaviours.add( signalBehaviour );
	}

	@Override
	public void initialize() {
		super.initialize();
		// Joining the network before syncing lets later broadcasts from peers reach this block;
		// syncChannel skips this block itself when searching.
		SignalSynchronizerNetwork.register( this );
		syncToChannel();
		updatePoweredState();
	}

	@Override
	public void invalidate() {
		// Both invalidate and remove unregister; removing an entry that is already gone changes
		// nothing.
		SignalSynchronizerNetwork.unregister( this );
		super.invalidate();
	}

	@Override
	public void remove() {
		SignalSynchronizerNetwork.unregister( this );
		super.remove();
	}

	public void syncToChannel() {
		// Only the server keeps a network; on clients this does nothing.
		if (level instanceof ServerLevel serverLevel) {
			SignalSynchronizerNetwork.syncChannel( serverLevel, this );
		}
	}

	public void broadcastPower(int newPower) {
		// Out-of-range input is pinned, so 20 becomes 15 and -3 becomes 0.
		int clamped = Mth.clamp( newPower, 0, 15 );
		// With no frequency nothing is broadcast, and this block alone falls to 0.
		if (!hasFrequency()) {
			applyChannelPower( 0 );
			return;
		}
		// On the server, the network applies the value to this block too, since it matches its own
		// frequency; if it is not in the set, the network falls back to setting it directly.
		if (level instanceof ServerLevel serverLevel) {
			SignalSynchronizerNetwork.broadcast( serverLevel, this, getFrequencyStack(), clamped );
			return;
		}
		applyChannelPower( clamped );
	}

	public void applyChannelPower(int newPower) {
		int clamped = Mth.clamp( newPower, 0, 15 );
		// Skipping an unchanged value avoids resending data and re-updating neighbours when a
		// broadcast reaches a block already at that power.
		if (power == clamped) {
			return;
		}
		power = clamped;
		setChanged();
		sendData();
		updatePoweredState();
		updateRedstoneOutput();
	}

	public int getPower() {
		return power;
	}

	public boolean hasFrequency() {
		return !getFrequencyStack().isEmpty();
	}

	public ItemStack getFrequencyStack() {
		// The copy keeps the stored filter from being changed through the returned stack, and the
		// count of 1 keeps stack size out of frequency comparisons.
		ItemStack stack = frequencyBehaviour.getFilter().copy();
		if (!stack.isEmpty()) {
			stack.setCount( 1 );
		}
		return stack;
	}

	public ValueBoxTransform getFrequencySlot() {
		if (frequencySlot == null) {
			frequencySlot = new RedstoneLinkFrequencySlot( true );
		}
		return frequencySlot;
	}

	public SignalSynchronizerBehaviour getSignalBehaviour() {
		return signalBehaviour;
	}

	private void updateRedstoneOutput() {
		if (level == null) {
			return;
		}
		// Notifying this position and each of its six neighbours reaches blocks up to two steps
		// away, which redstone read through an adjacent solid block needs.
		level.updateNeighborsAt( worldPosition, getBlockState().getBlock() );
		for (Direction direction : Direction.values()) {
			level.updateNeighborsAt( worldPosition.relative( direction ), getBlockState().getBlock() );
		}
	}

	private void updatePoweredState() {
		if (level == null) {
			return;
		}
		BlockState state = getBlockState();
		// POWERED is true only when a frequency is set and power is above 0.
		boolean shouldBePowered = hasFrequency() && power > 0;
		if (state.getValue( SignalSynchronizerBlock.POWERED ) != shouldBePowered) {
			// UPDATE_ALL both updates neighbours and sends the change to clients.
			level.setBlock( worldPosition, state.setValue( SignalSynchronizerBlock.POWERED, shouldBePowered ), Block.UPDATE_ALL );
		}
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write( tag, registries, clientPacket );
		tag.putInt( "Power", power );
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read( tag, registries, clientPacket );
		// A tag with no Power key reads as 0.
		power = tag.getInt( "Power" );
	}
}
