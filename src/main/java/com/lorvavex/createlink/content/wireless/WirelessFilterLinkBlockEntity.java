/*
 * Links a neighbouring block's filter slot to other links that share a frequency item. On each
 * server tick, the block sets its RECEIVER state from whether the block behind it (opposite
 * FACING) exposes an active, visible filter slot. Receivers watch that slot and push local edits
 * to the other receivers on the same frequency. Senders keep a NetworkSnapshot of the receivers'
 * common slot, which is the only state written by write/read and so reaches clients.
 * broadcastFilter applies a chosen descriptor to every compatible receiver.
 * WirelessFilterLinkNetwork finds the links, which join it in initialize and leave it in
 * invalidate or remove.
 */
package com.lorvavex.createlink.content.wireless;

import com.simibubi.create.content.redstone.link.RedstoneLinkFrequencySlot;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.SidedFilteringBehaviour;
import com.lorvavex.createlink.CreateLink;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WirelessFilterLinkBlockEntity extends SmartBlockEntity {

    private WirelessFilterLinkBehaviour remoteFilterBehaviour;
    private WirelessFilterLinkFrequencyBehaviour frequencyBehaviour;
    private ValueBoxTransform frequencySlot;
    /**
     * Cached view of the receivers for this link as a sender. It starts empty and receivers keep
     * it empty.
     */
    private NetworkSnapshot snapshot = NetworkSnapshot.empty();
    /**
     * Last descriptor this receiver saw on its target, used to tell a local edit from a change
     * this link applied itself. It is not saved, so it starts null after loading.
     */
    private RemoteFilterDescriptor lastObservedTarget;

    public WirelessFilterLinkBlockEntity(BlockPos pos, BlockState state) {
        super(CreateLink.WIRELESS_FILTER_LINK_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // The null checks make repeated calls reuse the same slot and behaviours. The slot is
        // shared with getFrequencySlot, which may create it first.
        if (frequencySlot == null)
            frequencySlot = new RedstoneLinkFrequencySlot(true);
        if (frequencyBehaviour == null) {
            frequencyBehaviour = new WirelessFilterLinkFrequencyBehaviour(this, frequencySlot);
            // The set of matching receivers depends on the frequency, so changing the item
            // recomputes the sender snapshot at once instead of waiting for the next tick.
            frequencyBehaviour.withCallback(stack -> {
                setChanged();
                refreshSenderSnapshot();
            });
            frequencyBehaviour.setLabel(Component.translatable("create_link.wireless_filter_link.frequency"));
        }
        if (remoteFilterBehaviour == null)
            remoteFilterBehaviour = new WirelessFilterLinkBehaviour(this);

        behaviours.add(frequencyBehaviour);
        behaviours.add(remoteFilterBehaviour);
    }

    @Override
    public void initialize() {
        super.initialize();
        // register skips non-server levels, so only server-side links can be found by the network
        // scan.
        WirelessFilterLinkNetwork.register(this);
    }

    @Override
    public void invalidate() {
        WirelessFilterLinkNetwork.unregister(this);
        super.invalidate();
    }

    @Override
    public void remove() {
        WirelessFilterLinkNetwork.unregister(this);
        super.remove();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide)
            return;

        // The mode is recomputed before branching on it, so a link whose target appeared or
        // vanished acts in its new role.
        refreshModeFromWorld();
        if (isReceiverMode())
            syncReceiverChange();
        else
            refreshSenderSnapshot();
    }

    public void refreshModeFromWorld() {
        if (level == null || level.isClientSide)
            return;
        // UPDATE_ALL causes a block update and sends the new state to clients.
        boolean receiver = describeAttachedTarget() != null;
        BlockState state = getBlockState();
        // Writing only on a real change avoids a block update on every tick.
        if (state.getValue(WirelessFilterLinkBlock.RECEIVER) != receiver)
            level.setBlock(worldPosition, state.setValue(WirelessFilterLinkBlock.RECEIVER, receiver), Block.UPDATE_ALL);
    }

    public boolean isReceiverMode() {
        return getBlockState().getValue(WirelessFilterLinkBlock.RECEIVER);
    }

    /**
     * The count is forced to 1 on a copy, so callers never alter the behaviour's own stack.
     */
    public ItemStack getFrequencyStack() {
        ItemStack stack = frequencyBehaviour.getFilter().copy();
        if (!stack.isEmpty())
            stack.setCount(1);
        return stack;
    }

    public ValueBoxTransform getFrequencySlot() {
        if (frequencySlot == null)
            frequencySlot = new RedstoneLinkFrequencySlot(true);
        return frequencySlot;
    }

    public NetworkSnapshot getSnapshot() {
        return snapshot;
    }

    public WirelessFilterLinkBehaviour getRemoteFilterBehaviour() {
        return remoteFilterBehaviour;
    }

    /**
     * Returns the item form of the block behind the link. Air yields EMPTY, and so does a block
     * with no item form, whose stack is empty.
     */
    public ItemStack getAttachedDisplayStack() {
        if (level == null)
            return ItemStack.EMPTY;
        Direction face = getBlockState().getValue(WirelessFilterLinkBlock.FACING);
        BlockState attachedState = level.getBlockState(worldPosition.relative(face.getOpposite()));
        if (attachedState.isAir())
            return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(attachedState.getBlock());
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    public void broadcastFilter(RemoteFilterDescriptor descriptor, Player player) {
        if (!(level instanceof ServerLevel serverLevel))
            return;

        // The snapshot is recomputed here rather than read from the cache, so the broadcast
        // targets the receivers as they are now.
        NetworkSnapshot currentSnapshot = WirelessFilterLinkNetwork.describe(serverLevel, this);
        snapshot = currentSnapshot;
        // With no receivers, or receivers on different slot kinds, nothing is applied, but
        // sendData still pushes the unavailable snapshot to clients.
        if (!currentSnapshot.isAvailable() || currentSnapshot.descriptor() == null) {
            sendData();
            return;
        }

        boolean applied = WirelessFilterLinkNetwork.broadcast(serverLevel, getFrequencyStack(), currentSnapshot.descriptor(), descriptor,
            player);
        // The sound plays and the snapshot refreshes only if at least one receiver actually
        // changed.
        if (applied) {
            refreshSenderSnapshot();
            remoteFilterBehaviour.playFeedbackSound(remoteFilterBehaviour);
        }
    }

    /**
     * Applies the filter item and, when counts are shown and the target accepts value settings,
     * the count settings as well. It returns false when no target is attached.
     */
    public boolean applyRemoteFilter(RemoteFilterDescriptor descriptor, Player player) {
        ResolvedTarget target = resolveAttachedTarget();
        if (target == null)
            return false;

        FilteringBehaviour behaviour = target.behaviour();
        boolean changed = behaviour.setFilter(descriptor.filter());
        // Setting value settings counts as a change even if the values were already equal.
        if (descriptor.showCount() && behaviour.acceptsValueSettings()) {
            behaviour.setValueSettings(player, descriptor.valueSettings(), false);
            changed = true;
        }
        if (changed) {
            // Recording the new state here stops this receiver's next syncReceiverChange from
            // treating the applied change as a local edit and echoing it back to the network.
            lastObservedTarget = describeAttachedTarget();
            setChanged();
            sendData();
        }
        return changed;
    }

    public RemoteFilterDescriptor describeAttachedTarget() {
        ResolvedTarget target = resolveAttachedTarget();
        if (target == null)
            return null;

        FilteringBehaviour behaviour = target.behaviour();
        // The copied filter has its count set to 1, so only the item and its components take part
        // in comparisons.
        ItemStack filter = behaviour.getFilter().copy();
        if (!filter.isEmpty())
            filter.setCount(1);

        // Identifies the kind of filter slot, so only compatible targets share settings
        String signature = behaviour.getClass().getName()
            + "#" + behaviour.netId()
            + "#" + behaviour.getClipboardKey()
            + "#" + behaviour.getLabel().getString()
            + "#" + behaviour.isCountVisible()
            + "#" + behaviour.isRecipeFilter();

        // An amount of 0 is stored as the slot's max stack size. For example, amount 0 with max
        // stack size 64 gives a descriptor amount of 64.
        return new RemoteFilterDescriptor(
            signature,
            behaviour.getLabel().getString(),
            filter,
            behaviour.isCountVisible(),
            behaviour.upTo,
            behaviour.getAmount() == 0 ? behaviour.getMaxStackSize() : behaviour.getAmount());
    }

    /**
     * Picks the first filtering behaviour, in the attached block entity's behaviour order, that is
     * active and whose slot renders on the face the link touches. For a sided behaviour, the
     * per-face behaviour is used.
     */
    private ResolvedTarget resolveAttachedTarget() {
        if (level == null)
            return null;

        Direction face = getBlockState().getValue(WirelessFilterLinkBlock.FACING);
        BlockPos attachedPos = worldPosition.relative(face.getOpposite());
        BlockEntity attachedBlockEntity = level.getBlockEntity(attachedPos);
        if (!(attachedBlockEntity instanceof SmartBlockEntity smartBlockEntity))
            return null;

        BlockState attachedState = smartBlockEntity.getBlockState();
        for (BlockEntityBehaviour behaviour : smartBlockEntity.getAllBehaviours()) {
            if (!(behaviour instanceof FilteringBehaviour filterBehaviour))
                continue;
            if (filterBehaviour instanceof SidedFilteringBehaviour sidedFilteringBehaviour) {
                filterBehaviour = sidedFilteringBehaviour.get(face);
                if (filterBehaviour == null)
                    continue;
            }
            if (!filterBehaviour.isActive())
                continue;

            ValueBoxTransform slot = filterBehaviour.getSlotPositioning();
            if (slot instanceof ValueBoxTransform.Sided sidedSlot) {
                // fromSide points the slot at the link's face before shouldRender is asked, so the
                // visibility test is for that side.
                sidedSlot.fromSide(face);
                if (!sidedSlot.shouldRender(level, attachedPos, attachedState))
                    continue;
            } else if (!slot.shouldRender(level, attachedPos, attachedState))
                continue;

            return new ResolvedTarget(filterBehaviour);
        }

        return null;
    }

    private void refreshSenderSnapshot() {
        if (!(level instanceof ServerLevel serverLevel))
            return;

        // Receivers always hold an empty snapshot. sendData runs only when the value differs, so
        // an unchanged network sends nothing each tick.
        NetworkSnapshot updated = isReceiverMode() ? NetworkSnapshot.empty() : WirelessFilterLinkNetwork.describe(serverLevel, this);
        if (!Objects.equals(snapshot, updated)) {
            snapshot = updated;
            sendData();
        }
    }

    private void syncReceiverChange() {
        if (!(level instanceof ServerLevel serverLevel))
            return;

        // A missing target clears the record, so a target that reappears is first recorded and not
        // broadcast.
        RemoteFilterDescriptor current = describeAttachedTarget();
        if (current == null) {
            lastObservedTarget = null;
            return;
        }
        if (Objects.equals(lastObservedTarget, current))
            return;

        RemoteFilterDescriptor previous = lastObservedTarget;
        lastObservedTarget = current;
        // The first observation after attaching or loading only records the state.
        if (previous == null)
            return;

        // Only propagate edits to the same filter slot, not a swapped target
        if (Objects.equals(previous.signature(), current.signature()))
            WirelessFilterLinkNetwork.broadcastFromReceiver(serverLevel, this, getFrequencyStack(), current);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("Snapshot", snapshot.write(registries));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // If "Snapshot" is missing, getCompound gives an empty tag, which reads back as
        // unavailable with 0 receivers and no descriptor.
        snapshot = NetworkSnapshot.read(tag.getCompound("Snapshot"), registries);
    }

    /**
     * A sender's view of its frequency. The descriptor is the first compatible receiver's target,
     * and receiverCount is how many receivers have a target.
     */
    public record NetworkSnapshot(boolean available, int receiverCount, RemoteFilterDescriptor descriptor) {
        static NetworkSnapshot empty() {
            return new NetworkSnapshot(false, 0, null);
        }

        static NetworkSnapshot available(RemoteFilterDescriptor descriptor, int receiverCount) {
            return new NetworkSnapshot(true, receiverCount, descriptor);
        }

        boolean isAvailable() {
            // Both the flag and a descriptor are needed, so a snapshot read with Available set but
            // no Descriptor tag still counts as unavailable.
            return available && descriptor != null;
        }

        CompoundTag write(HolderLookup.Provider registries) {
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("Available", available);
            tag.putInt("ReceiverCount", receiverCount);
            if (descriptor != null)
                tag.put("Descriptor", descriptor.write(registries));
            return tag;
        }

        static NetworkSnapshot read(CompoundTag tag, HolderLookup.Provider registries) {
            RemoteFilterDescriptor descriptor = tag.contains("Descriptor")
                ? RemoteFilterDescriptor.read(tag.getCompound("Descriptor"), registries)
                : null;
            return new NetworkSnapshot(tag.getBoolean("Available"), tag.getInt("ReceiverCount"), descriptor);
        }
    }

    /**
     * Value copy of a filter slot's state. The signature decides compatibility, and the other
     * fields are what gets applied.
     */
    public record RemoteFilterDescriptor(String signature,
                                         String label,
                                         ItemStack filter,
                                         boolean showCount,
                                         boolean upTo,
                                         int amount) {
        CompoundTag write(HolderLookup.Provider registries) {
            CompoundTag tag = new CompoundTag();
            tag.putString("Signature", signature);
            tag.putString("Label", label);
            tag.put("Filter", filter.saveOptional(registries));
            tag.putBoolean("ShowCount", showCount);
            tag.putBoolean("UpTo", upTo);
            tag.putInt("Amount", amount);
            return tag;
        }

        static RemoteFilterDescriptor read(CompoundTag tag, HolderLookup.Provider registries) {
            return new RemoteFilterDescriptor(
                tag.getString("Signature"),
                tag.getString("Label"),
                ItemStack.parseOptional(registries, tag.getCompound("Filter")),
                tag.getBoolean("ShowCount"),
                tag.getBoolean("UpTo"),
                tag.getInt("Amount"));
        }

        ValueSettingsBehaviour.ValueSettings valueSettings() {
            // Row 0 means "up to" and row 1 means exact. For example, upTo true with amount 32
            // gives ValueSettings(0, 32).
            return new ValueSettingsBehaviour.ValueSettings(upTo ? 0 : 1, amount);
        }

        // ItemStack has no value equality, so the filter is compared by item, components and count
        @Override
        public boolean equals(Object other) {
            return other instanceof RemoteFilterDescriptor that
                && signature.equals(that.signature)
                && label.equals(that.label)
                && ItemStack.matches(filter, that.filter)
                && showCount == that.showCount
                && upTo == that.upTo
                && amount == that.amount;
        }

        @Override
        public int hashCode() {
            // Count is left out of the hash, which stays consistent with equals because equal
            // stacks share item and components.
            return Objects.hash(signature, label, ItemStack.hashItemAndComponents(filter), showCount, upTo, amount);
        }
    }

    private record ResolvedTarget(FilteringBehaviour behaviour) {
    }
}
