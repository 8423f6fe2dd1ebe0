/*
 * Lets a block edit, from a distance, a Create scroll setting on the block it is attached to. Each
 * server tick it decides its mode by whether the block behind it shows an active scroll slot on
 * the touching face, and stores that in the RECEIVER block-state property. As a receiver, it
 * watches that behaviour and rebroadcasts value changes. As a sender, it keeps a NetworkSnapshot
 * of what its frequency item reaches. RemoteTargetDescriptor copies the target's board (rows,
 * pre-formatted labels, options, current value) so a sender can show it without the target. The
 * snapshot is saved and synced through write and read.
 */
package com.lorvavex.createlink.content.wireless;

import com.simibubi.create.content.kinetics.motor.KineticScrollValueBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkFrequencySlot;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.lorvavex.createlink.CreateLink;

import java.lang.reflect.Field;
import java.util.ArrayList;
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

public class WirelessSettingLinkBlockEntity extends SmartBlockEntity {
    // Non-public fields of Create's scroll behaviours, read reflectively
    private static final Field SCROLL_MIN = findField("min");
    private static final Field SCROLL_MAX = findField("max");
    /**
     * options is declared on ScrollOptionBehaviour, not on ScrollValueBehaviour, so it is looked
     * up on that class; each of these fields is null when lookup fails, and readInt and
     * readOptions then fall back.
     */
    private static final Field SCROLL_OPTIONS = findField(ScrollOptionBehaviour.class, "options");

    /**
     * Created lazily by addBehaviours or getFrequencySlot, whichever runs first, so the behaviour
     * and outside callers share one instance.
     */
    private ValueBoxTransform frequencySlot;
    private FilteringBehaviour frequencyBehaviour;
    private WirelessSettingLinkScrollBehaviour remoteSettingBehaviour;
    /**
     * Starts empty and is replaced only when a fresh description differs, or when
     * broadcastSettings re-describes the network; it is the only state written to NBT here.
     */
    private NetworkSnapshot snapshot = NetworkSnapshot.empty();
    /**
     * Receiver-side memory of the target's last descriptor; null until the first observation, so
     * first sight of a target never broadcasts.
     */
    private RemoteTargetDescriptor lastObservedTarget;

    public WirelessSettingLinkBlockEntity(BlockPos pos, BlockState state) {
        super(CreateLink.WIRELESS_SETTING_LINK_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // The null guards keep a slot or behaviour that already exists instead of building a
        // second one.
        if (this.frequencySlot == null) {
            this.frequencySlot = new RedstoneLinkFrequencySlot(true);
        }

        if (this.frequencyBehaviour == null) {
            this.frequencyBehaviour = new FilteringBehaviour(this, this.frequencySlot)
                    .withCallback(stack -> {
                        setChanged();
                        refreshSenderSnapshot();
                    });
            this.frequencyBehaviour.setLabel(Component.translatable("create_link.wireless_setting_link.frequency"));
        }

        if (this.remoteSettingBehaviour == null) {
            this.remoteSettingBehaviour = new WirelessSettingLinkScrollBehaviour(this);
        }

        behaviours.add(this.frequencyBehaviour);
        behaviours.add(this.remoteSettingBehaviour);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registration with the network starts here and is undone in both invalidate and remove,
        // so the entry is dropped whichever removal path runs.
        WirelessSettingLinkNetwork.register(this);
    }

    @Override
    public void invalidate() {
        WirelessSettingLinkNetwork.unregister(this);
        super.invalidate();
    }

    @Override
    public void remove() {
        WirelessSettingLinkNetwork.unregister(this);
        super.remove();
    }

    @Override
    public void tick() {
        super.tick();
        // Mode and snapshots are computed only on the server; clients learn them from the block
        // state and from sendData.
        if (this.level == null || this.level.isClientSide) {
            return;
        }

        // The mode is refreshed first so that the branch below acts on this tick's attachment.
        refreshModeFromWorld();
        if (isReceiverMode()) {
            syncReceiverChange();
        } else {
            refreshSenderSnapshot();
        }
    }

    public void refreshModeFromWorld() {
        if (this.level == null || this.level.isClientSide) {
            return;
        }

        // Receiver exactly when the attached block entity has an active scroll behaviour whose
        // slot shows on the face touching this link; any other neighbour, including air, makes a
        // sender.
        boolean receiver = describeAttachedTarget() != null;
        var state = getBlockState();
        // The state is written only on a change, so a stable attachment causes no block update
        // each tick.
        if (state.getValue(WirelessSettingLinkBlock.RECEIVER) != receiver) {
            // UPDATE_ALL notifies neighbours and sends the new state to clients.
            this.level.setBlock(this.worldPosition, state.setValue(WirelessSettingLinkBlock.RECEIVER, receiver), Block.UPDATE_ALL);
        }
    }

    public boolean isReceiverMode() {
        return getBlockState().getValue(WirelessSettingLinkBlock.RECEIVER);
    }

    public ItemStack getFrequencyStack() {
        // The filter is copied before the count is set, so the stored filter stays untouched and
        // the result is one item or empty.
        ItemStack stack = this.frequencyBehaviour.getFilter().copy();
        if (!stack.isEmpty()) {
            stack.setCount(1);
        }
        return stack;
    }

    public ValueBoxTransform getFrequencySlot() {
        if (this.frequencySlot == null) {
            this.frequencySlot = new RedstoneLinkFrequencySlot(true);
        }
        return this.frequencySlot;
    }

    public NetworkSnapshot getSnapshot() {
        return this.snapshot;
    }

    public WirelessSettingLinkScrollBehaviour getRemoteSettingBehaviour() {
        return this.remoteSettingBehaviour;
    }

    public ItemStack getAttachedDisplayStack() {
        if (this.level == null) {
            return ItemStack.EMPTY;
        }

        Direction face = getBlockState().getValue(WirelessSettingLinkBlock.FACING);
        BlockState attachedState = this.level.getBlockState(worldPosition.relative(face.getOpposite()));
        if (attachedState.isAir()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = new ItemStack(attachedState.getBlock());
        // Blocks with no item form give an empty stack, which is returned as ItemStack.EMPTY.
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    /**
     * Server-side entry point for a value picked on a sender: it re-describes the network and
     * keeps the result. When there is no usable descriptor it only syncs the new snapshot to
     * clients. Otherwise it hands the frequency, descriptor and settings to the network. Only when
     * the network reports the change applied does it refresh the snapshot and play the feedback
     * sound.
     */
    public void broadcastSettings(RemoteValueSettings settings, Player player, boolean ctrlDown) {
        if (!(this.level instanceof ServerLevel serverLevel)) {
            return;
        }

        NetworkSnapshot currentSnapshot = WirelessSettingLinkNetwork.describe(serverLevel, this);
        this.snapshot = currentSnapshot;
        if (!currentSnapshot.isAvailable() || currentSnapshot.descriptor() == null) {
            sendData();
            return;
        }

        boolean applied = WirelessSettingLinkNetwork.broadcast(
                serverLevel,
                getFrequencyStack(),
                currentSnapshot.descriptor(),
                settings,
                player,
                ctrlDown
        );

        if (applied) {
            refreshSenderSnapshot();
            this.remoteSettingBehaviour.playFeedbackSound(this.remoteSettingBehaviour);
        }
    }

    /**
     * Applies a received row and value through the target behaviour's own setValueSettings, as if
     * the player had used it; returns false when nothing suitable is attached.
     */
    public boolean applyRemoteSettings(RemoteValueSettings settings, Player player, boolean ctrlDown) {
        ResolvedTarget target = resolveAttachedTarget();
        if (target == null) {
            return false;
        }

        ValueSettings valueSettings = new ValueSettings(settings.row(), settings.value());
        target.behaviour().setValueSettings(player, valueSettings, ctrlDown);
        // Recording the post-change descriptor means the next tick's syncReceiverChange finds it
        // unchanged and does not echo this remote change back onto the network.
        this.lastObservedTarget = describeAttachedTarget();
        setChanged();
        sendData();
        return true;
    }

    /**
     * Builds a full description of the attached behaviour, or returns null when there is none.
     */
    public RemoteTargetDescriptor describeAttachedTarget() {
        ResolvedTarget target = resolveAttachedTarget();
        if (target == null) {
            return null;
        }

        ScrollValueBehaviour behaviour = target.behaviour();
        ValueSettingsBoard board = null;
        try {
            // Boards are built with no player or hit result; any exception leaves board null, and
            // the fallback path then uses a single "Value" row, the reflective max (default 1),
            // milestone 10 and the behaviour's label as title.
            board = behaviour.createBoard(null, null);
        } catch (Exception ignored) {
        }
        ValueSettings current = behaviour.getValueSettings();

        List<String> rows = new ArrayList<>();
        if (board != null) {
            for (Component row : board.rows()) {
                rows.add(row.getString());
            }
        } else {
            rows.add("Value");
        }
        RemoteBoardKind kind;
        // The kind is the first match in this order, with GENERIC_SCROLL for every other scroll
        // behaviour.
        if (behaviour instanceof KineticScrollValueBehaviour) {
            kind = RemoteBoardKind.KINETIC_TWO_ROW;
        } else if (behaviour instanceof ScrollOptionBehaviour) {
            kind = RemoteBoardKind.SCROLL_OPTION;
        } else {
            kind = RemoteBoardKind.GENERIC_SCROLL;
        }
        int maxValue = board != null ? board.maxValue() : readInt(behaviour, SCROLL_MAX, 1);
        int milestone = board != null ? board.milestoneInterval() : 10;
        String title = board != null ? board.title().getString() : behaviour.label.getString();
        // The signature identifies the board's shape, not its current value: class, net id, kind,
        // title, row count and max. syncReceiverChange rebroadcasts only while it stays the same.
        String signature = behaviour.getClass().getName()
                + "#" + behaviour.netId()
                + "#" + kind
                + "#" + title
                + "#" + rows.size()
                + "#" + maxValue;

        // Pre-rendered labels for every (row, value) pair, row-major
        List<String> formattedValues = new ArrayList<>();
        // Each row gets Math.max(1, maxValue) + 1 entries at index row * (max + 1) + value,
        // matching format. For example, 2 rows with max 3 give 8 labels, and row 1, value 2 is
        // index 6.
        for (int row = 0; row < rows.size(); row++) {
            for (int value = 0; value <= Math.max(1, maxValue); value++) {
                if (board != null) {
                    formattedValues.add(board.formatter().format(new ValueSettings(row, value)).getString());
                } else {
                    formattedValues.add(Integer.toString(value));
                }
            }
        }

        List<String> optionTranslationKeys = new ArrayList<>();
        List<String> optionIconNames = new ArrayList<>();
        // Options are read only for SCROLL_OPTION; entries that are not INamedIconOptions are
        // skipped, and key and icon are added together, so both lists stay the same length and in
        // step.
        if (kind == RemoteBoardKind.SCROLL_OPTION) {
            Object[] options = readOptions(behaviour);
            for (Object option : options) {
                if (option instanceof INamedIconOptions namedOption) {
                    optionTranslationKeys.add(namedOption.getTranslationKey());
                    optionIconNames.add(resolveIconName(namedOption));
                }
            }
        }

        // The stored max is clamped to at least 1, as in the label loop, so format indexes the
        // same grid; min is read reflectively with 0 as fallback.
        return new RemoteTargetDescriptor(
                signature,
                kind,
                title,
                rows,
                formattedValues,
                optionTranslationKeys,
                optionIconNames,
                Math.max(1, maxValue),
                readInt(behaviour, SCROLL_MIN, 0),
                current.row(),
                current.value(),
                milestone
        );
    }

    private ResolvedTarget resolveAttachedTarget() {
        if (this.level == null) {
            return null;
        }

        // The target sits on the side opposite FACING, and that block's face touching this link is
        // the one in the FACING direction.
        Direction face = getBlockState().getValue(WirelessSettingLinkBlock.FACING);
        BlockPos attachedPos = this.worldPosition.relative(face.getOpposite());
        BlockEntity attachedBlockEntity = this.level.getBlockEntity(attachedPos);
        if (!(attachedBlockEntity instanceof SmartBlockEntity smartBlockEntity)) {
            return null;
        }

        BlockState attachedState = smartBlockEntity.getBlockState();
        // Returns the first behaviour, in getAllBehaviours order, that is a ScrollValueBehaviour,
        // is active and whose slot renders; inactive or hidden ones are skipped.
        for (BlockEntityBehaviour behaviour : smartBlockEntity.getAllBehaviours()) {
            if (!(behaviour instanceof ScrollValueBehaviour scrollBehaviour) || !scrollBehaviour.isActive()) {
                continue;
            }

            ValueBoxTransform slot = scrollBehaviour.getSlotPositioning();
            // A sided slot is first turned to the touching face and then checked there; any other
            // slot is checked by its own shouldRender.
            if (slot instanceof ValueBoxTransform.Sided sidedSlot) {
                sidedSlot.fromSide(face);
                if (!sidedSlot.shouldRender(this.level, attachedPos, attachedState)) {
                    continue;
                }
            } else if (!slot.shouldRender(this.level, attachedPos, attachedState)) {
                continue;
            }

            return new ResolvedTarget(scrollBehaviour);
        }

        return null;
    }

    private void refreshSenderSnapshot() {
        if (!(this.level instanceof ServerLevel serverLevel)) {
            return;
        }

        // A receiver always keeps an empty snapshot; a sender asks the network. Clients are sent
        // data only when the result differs, so calling this every tick causes no traffic while
        // nothing changes.
        NetworkSnapshot updated = isReceiverMode()
                ? NetworkSnapshot.empty()
                : WirelessSettingLinkNetwork.describe(serverLevel, this);
        if (!Objects.equals(this.snapshot, updated)) {
            this.snapshot = updated;
            sendData();
        }
    }

    /**
     * Receiver-side change detection, run each tick. If the target is gone it is forgotten. If it
     * is unchanged, or seen for the first time, it is only recorded. If its signature changed,
     * meaning a different board shape, it is also only recorded. Otherwise its current row and
     * value are broadcast. For example, the same board moving from value 4 to 5 broadcasts (row,
     * 5).
     */
    private void syncReceiverChange() {
        if (!(this.level instanceof ServerLevel serverLevel)) {
            return;
        }

        RemoteTargetDescriptor current = describeAttachedTarget();
        if (current == null) {
            this.lastObservedTarget = null;
            return;
        }

        if (Objects.equals(this.lastObservedTarget, current)) {
            return;
        }

        RemoteTargetDescriptor previous = this.lastObservedTarget;
        this.lastObservedTarget = current;
        if (previous == null) {
            return;
        }

        if (!Objects.equals(previous.signature(), current.signature())) {
            return;
        }

        WirelessSettingLinkNetwork.broadcastFromReceiver(
                serverLevel,
                this,
                getFrequencyStack(),
                current,
                new RemoteValueSettings(current.currentRow(), current.currentValue())
        );
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // The snapshot goes into both saves and client packets; lastObservedTarget is not stored,
        // so after a reload the first observation only records.
        tag.put("Snapshot", this.snapshot.write());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing "Snapshot" key gives an empty compound, which reads back as unavailable, no
        // conflict, 0 receivers and no descriptor, the same as empty().
        this.snapshot = NetworkSnapshot.read(tag.getCompound("Snapshot"));
    }

    private static Field findField(String name) {
        return findField(ScrollValueBehaviour.class, name);
    }

    /**
     * getDeclaredField finds only fields declared on owner itself, not inherited ones; a missing
     * field is a ReflectiveOperationException and yields null.
     */
    private static Field findField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * The fallback covers both a field that was never found and a failed read.
     */
    private static int readInt(ScrollValueBehaviour behaviour, Field field, int fallback) {
        if (field == null) {
            return fallback;
        }
        try {
            return field.getInt(behaviour);
        } catch (IllegalAccessException e) {
            return fallback;
        }
    }

    private static Object[] readOptions(ScrollValueBehaviour behaviour) {
        if (SCROLL_OPTIONS == null) {
            return new Object[0];
        }
        try {
            Object value = SCROLL_OPTIONS.get(behaviour);
            // Anything that is not an Object array gives an empty array, so callers can always
            // iterate.
            return value instanceof Object[] array ? array : new Object[0];
        } catch (IllegalAccessException e) {
            return new Object[0];
        }
    }

    // Finds the name of the public static field that holds the option's icon
    private static String resolveIconName(INamedIconOptions option) {
        // Scans the public fields of the icon's class and returns the first whose static value is
        // the same object, by identity; with no match it returns an empty string.
        try {
            Object icon = option.getIcon();
            for (Field field : icon.getClass().getFields()) {
                if (field.get(null) == icon) {
                    return field.getName();
                }
            }
            return "";
        } catch (IllegalAccessException e) {
            return "";
        }
    }

    private record ResolvedTarget(ScrollValueBehaviour behaviour) {
    }

    /**
     * Three shapes come from the factories: empty, conflict (a receiver count but no descriptor)
     * and available (a descriptor and count).
     */
    public record NetworkSnapshot(boolean available, boolean conflict, int receiverCount, RemoteTargetDescriptor descriptor) {
        static NetworkSnapshot empty() {
            return new NetworkSnapshot(false, false, 0, null);
        }

        static NetworkSnapshot conflict(int receiverCount) {
            return new NetworkSnapshot(false, true, receiverCount, null);
        }

        static NetworkSnapshot available(RemoteTargetDescriptor descriptor, int receiverCount) {
            return new NetworkSnapshot(true, false, receiverCount, descriptor);
        }

        boolean isAvailable() {
            // Needs the descriptor as well, so a snapshot read with Available true but no
            // Descriptor tag counts as unavailable.
            return this.available && this.descriptor != null;
        }

        boolean isConflict() {
            return this.conflict;
        }

        CompoundTag write() {
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("Available", this.available);
            tag.putBoolean("Conflict", this.conflict);
            tag.putInt("ReceiverCount", this.receiverCount);
            // The Descriptor key is left out when there is none, and read checks contains to
            // restore null.
            if (this.descriptor != null) {
                tag.put("Descriptor", this.descriptor.write());
            }
            return tag;
        }

        static NetworkSnapshot read(CompoundTag tag) {
            RemoteTargetDescriptor descriptor = tag.contains("Descriptor")
                    ? RemoteTargetDescriptor.read(tag.getCompound("Descriptor"))
                    : null;
            return new NetworkSnapshot(
                    tag.getBoolean("Available"),
                    tag.getBoolean("Conflict"),
                    tag.getInt("ReceiverCount"),
                    descriptor
            );
        }
    }

    public enum RemoteBoardKind {
        GENERIC_SCROLL,
        KINETIC_TWO_ROW,
        SCROLL_OPTION
    }

    /**
     * Record equality compares every component, including current row and value and all lists, so
     * any setting change makes Objects.equals false; this is what drives the change checks in
     * syncReceiverChange and refreshSenderSnapshot.
     */
    public record RemoteTargetDescriptor(
            String signature,
            RemoteBoardKind kind,
            String title,
            List<String> rows,
            List<String> formattedValues,
            List<String> optionTranslationKeys,
            List<String> optionIconNames,
            int maxValue,
            int minValue,
            int currentRow,
            int currentValue,
            int milestoneInterval
    ) {
        CompoundTag write() {
            CompoundTag tag = new CompoundTag();
            tag.putString("Signature", this.signature);
            tag.putString("Kind", this.kind.name());
            tag.putString("Title", this.title);
            tag.putInt("Max", this.maxValue);
            tag.putInt("Min", this.minValue);
            tag.putInt("Row", this.currentRow);
            tag.putInt("Value", this.currentValue);
            tag.putInt("Milestone", this.milestoneInterval);

            // Each list is written as a compound keyed "0", "1"… plus a "Size" int; read loops up
            // to Size, so the order is kept.
            CompoundTag rowsTag = new CompoundTag();
            for (int i = 0; i < this.rows.size(); i++) {
                rowsTag.putString(Integer.toString(i), this.rows.get(i));
            }
            rowsTag.putInt("Size", this.rows.size());
            tag.put("Rows", rowsTag);

            CompoundTag formattedTag = new CompoundTag();
            for (int i = 0; i < this.formattedValues.size(); i++) {
                formattedTag.putString(Integer.toString(i), this.formattedValues.get(i));
            }
            formattedTag.putInt("Size", this.formattedValues.size());
            tag.put("FormattedValues", formattedTag);

            CompoundTag optionKeysTag = new CompoundTag();
            for (int i = 0; i < this.optionTranslationKeys.size(); i++) {
                optionKeysTag.putString(Integer.toString(i), this.optionTranslationKeys.get(i));
            }
            optionKeysTag.putInt("Size", this.optionTranslationKeys.size());
            tag.put("OptionTranslationKeys", optionKeysTag);

            CompoundTag optionIconsTag = new CompoundTag();
            for (int i = 0; i < this.optionIconNames.size(); i++) {
                optionIconsTag.putString(Integer.toString(i), this.optionIconNames.get(i));
            }
            optionIconsTag.putInt("Size", this.optionIconNames.size());
            tag.put("OptionIconNames", optionIconsTag);
            return tag;
        }

        static RemoteTargetDescriptor read(CompoundTag tag) {
            CompoundTag rowsTag = tag.getCompound("Rows");
            int size = rowsTag.getInt("Size");
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                rows.add(rowsTag.getString(Integer.toString(i)));
            }

            CompoundTag formattedTag = tag.getCompound("FormattedValues");
            int formattedSize = formattedTag.getInt("Size");
            List<String> formattedValues = new ArrayList<>();
            for (int i = 0; i < formattedSize; i++) {
                formattedValues.add(formattedTag.getString(Integer.toString(i)));
            }

            CompoundTag optionKeysTag = tag.getCompound("OptionTranslationKeys");
            int optionKeysSize = optionKeysTag.getInt("Size");
            List<String> optionTranslationKeys = new ArrayList<>();
            for (int i = 0; i < optionKeysSize; i++) {
                optionTranslationKeys.add(optionKeysTag.getString(Integer.toString(i)));
            }

            CompoundTag optionIconsTag = tag.getCompound("OptionIconNames");
            int optionIconsSize = optionIconsTag.getInt("Size");
            List<String> optionIconNames = new ArrayList<>();
            for (int i = 0; i < optionIconsSize; i++) {
                optionIconNames.add(optionIconsTag.getString(Integer.toString(i)));
            }

            return new RemoteTargetDescriptor(
                    tag.getString("Signature"),
                    RemoteBoardKind.valueOf(tag.getString("Kind")),
                    tag.getString("Title"),
                    rows,
                    formattedValues,
                    optionTranslationKeys,
                    optionIconNames,
                    tag.getInt("Max"),
                    tag.getInt("Min"),
                    tag.getInt("Row"),
                    tag.getInt("Value"),
                    tag.getInt("Milestone")
            );
        }

        String format(ValueSettings settings) {
            // Uses the same row-major grid as describeAttachedTarget. With max 3, row 1, value 2
            // is index 6; an index outside the list falls back to the plain value number.
            int index = settings.row() * (this.maxValue + 1) + settings.value();
            if (index >= 0 && index < this.formattedValues.size()) {
                return this.formattedValues.get(index);
            }
            return Integer.toString(settings.value());
        }
    }

    public record RemoteValueSettings(int row, int value) {
    }
}
