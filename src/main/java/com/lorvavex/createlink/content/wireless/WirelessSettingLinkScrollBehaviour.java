/*
 * Exposes a remote block setting as a Create value-settings slot, driven entirely by the
 * descriptor in the block entity's current network snapshot. The board, the current value, the
 * display text and the display icon are all rebuilt from that descriptor on each call. A value the
 * player picks is passed back to the block entity to broadcast. The slot is hidden in receiver
 * mode and only accepts interaction while the snapshot reports itself available. The board layout
 * is chosen by descriptor kind: two-row kinetic, option list or generic rows, with a one-by-one
 * placeholder when no descriptor exists.
 */
package com.lorvavex.createlink.content.wireless;

import com.google.common.collect.ImmutableList;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class WirelessSettingLinkScrollBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour {

    public static final BehaviourType<WirelessSettingLinkScrollBehaviour> TYPE = new BehaviourType<>();

    private final WirelessSettingLinkBlockEntity blockEntity;
    private final ValueBoxTransform slotPositioning;

    public WirelessSettingLinkScrollBehaviour(WirelessSettingLinkBlockEntity blockEntity) {
        super(blockEntity);
        this.blockEntity = blockEntity;
        this.slotPositioning = new WirelessLinkSecondarySlot();
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    @Override
    public boolean testHit(Vec3 hit) {
        // The hit arrives in world coordinates, but the slot transform tests block-relative
        // positions, so the block's lower corner is subtracted first.
        Vec3 localHit = hit.subtract(Vec3.atLowerCornerOf(getPos()));
        return slotPositioning.testHit(getWorld(), getPos(), blockEntity.getBlockState(), localHit);
    }

    @Override
    public boolean isActive() {
        // The slot is shown only when the block entity is not in receiver mode.
        return !blockEntity.isReceiverMode();
    }

    @Override
    public boolean mayInteract(Player player) {
        // Interaction depends only on the snapshot's availability; the player is not consulted.
        return blockEntity.getSnapshot().isAvailable();
    }

    @Override
    public ValueBoxTransform getSlotPositioning() {
        return slotPositioning;
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        WirelessSettingLinkBlockEntity.RemoteTargetDescriptor descriptor = blockEntity.getSnapshot().descriptor();
        // With nothing linked, a minimal board (max 1, milestone 1, a single "Value" row) still
        // lets the menu open.
        if (descriptor == null) {
            return new ValueSettingsBoard(
                    Component.translatable("create_link.wireless_setting_link.remote_setting"),
                    1,
                    1,
                    ImmutableList.of(Component.literal("Value")),
                    new ValueSettingsFormatter(ValueSettingsBehaviour.ValueSettings::format)
            );
        }

        if (descriptor.kind() == WirelessSettingLinkBlockEntity.RemoteBoardKind.KINETIC_TWO_ROW) {
                // Row 0 is clockwise and row 1 counter-clockwise; formatKinetic and formatRemote
                // rely on this order through their row == 0 check.
                ImmutableList<Component> rows = ImmutableList.of(
                    Component.literal("⟳").withStyle(ChatFormatting.BOLD),
                    Component.literal("⟲").withStyle(ChatFormatting.BOLD)
                );
            return new ValueSettingsBoard(
                    Component.literal(descriptor.title()),
                    descriptor.maxValue(),
                    descriptor.milestoneInterval(),
                    rows,
                    new ValueSettingsFormatter(this::formatKinetic)
            );
        }

        if (descriptor.kind() == WirelessSettingLinkBlockEntity.RemoteBoardKind.SCROLL_OPTION) {
            // Option boards use a fixed milestone of 1. The option array can be shorter than
            // maxValue, because buildRemoteOptions keeps only as many entries as the shorter of
            // the key and icon lists.
            RemoteOption[] options = buildRemoteOptions(descriptor);
            return new ValueSettingsBoard(
                    Component.literal(descriptor.title()),
                    descriptor.maxValue(),
                    1,
                    ImmutableList.of(Component.literal("Select")),
                    new ValueSettingsFormatter.ScrollOptionSettingsFormatter(options)
            );
        }

        // Generic boards get one row per descriptor row string, and value text comes from the
        // descriptor's own format.
        List<Component> rows = descriptor.rows().stream().<Component>map(Component::literal).toList();
        return new ValueSettingsBoard(
                Component.literal(descriptor.title()),
                descriptor.maxValue(),
                descriptor.milestoneInterval(),
                rows,
                new ValueSettingsFormatter(value -> Component.literal(descriptor.format(value)))
        );
    }

    @Override
    public void setValueSettings(Player player, ValueSettingsBehaviour.ValueSettings valueSetting, boolean ctrlDown) {
        // Only row and value are copied out; ctrlDown is passed through unchanged for the block
        // entity to act on.
        blockEntity.broadcastSettings(new WirelessSettingLinkBlockEntity.RemoteValueSettings(valueSetting.row(), valueSetting.value()), player, ctrlDown);
    }

    @Override
    public ValueSettingsBehaviour.ValueSettings getValueSettings() {
        WirelessSettingLinkBlockEntity.RemoteTargetDescriptor descriptor = blockEntity.getSnapshot().descriptor();
        if (descriptor == null) {
            // With no descriptor, the board opens at row 0, value 0.
            return new ValueSettingsBehaviour.ValueSettings(0, 0);
        }
        return new ValueSettingsBehaviour.ValueSettings(descriptor.currentRow(), descriptor.currentValue());
    }

    public String getDisplayText() {
        WirelessSettingLinkBlockEntity.NetworkSnapshot snapshot = blockEntity.getSnapshot();
        WirelessSettingLinkBlockEntity.RemoteTargetDescriptor descriptor = snapshot.descriptor();
        if (descriptor == null) {
            // Without a descriptor, "WARN" marks a conflicting snapshot and "NONE" marks an empty
            // one.
            return snapshot.isConflict() ? "WARN" : "NONE";
        }
        return formatRemote(new ValueSettingsBehaviour.ValueSettings(descriptor.currentRow(), descriptor.currentValue()));
    }

    public AllIcons getDisplayIcon() {
        WirelessSettingLinkBlockEntity.RemoteTargetDescriptor descriptor = blockEntity.getSnapshot().descriptor();
        if (descriptor == null || descriptor.kind() != WirelessSettingLinkBlockEntity.RemoteBoardKind.SCROLL_OPTION) {
            return null;
        }

        // The value is clamped into the icon list, so 5 with three icons gives index 2 and -1
        // gives 0. With an empty list, min yields -1 and max lifts it to 0, which the next check
        // rejects.
        int index = Math.max(0, Math.min(descriptor.currentValue(), descriptor.optionIconNames().size() - 1));
        if (index < 0 || index >= descriptor.optionIconNames().size()) {
            return null;
        }
        return resolveIcon(descriptor.optionIconNames().get(index));
    }

    private MutableComponent formatKinetic(ValueSettingsBehaviour.ValueSettings settings) {
        // The shown magnitude is never below 1: value 0 in row 1 gives "1 ⟲", and -16 in row 0
        // gives "16 ⟳".
        return Component.literal(Math.max(1, Math.abs(settings.value())) + (settings.row() == 0 ? " ⟳" : " ⟲"));
    }

    /**
     * The snapshot is re-read here. In the option branch the label comes from the descriptor's
     * current value rather than from settings.
     */
    private String formatRemote(ValueSettingsBehaviour.ValueSettings settings) {
        WirelessSettingLinkBlockEntity.RemoteTargetDescriptor descriptor = blockEntity.getSnapshot().descriptor();
        if (descriptor == null) {
            return "NONE";
        }

        if (descriptor.kind() == WirelessSettingLinkBlockEntity.RemoteBoardKind.SCROLL_OPTION) {
            int index = Math.max(0, Math.min(descriptor.currentValue(), descriptor.optionTranslationKeys().size() - 1));
            // An empty key list skips this branch and falls through to the kinetic check and then
            // descriptor.format.
            if (index >= 0 && index < descriptor.optionTranslationKeys().size()) {
                return CreateLang.translateDirect(descriptor.optionTranslationKeys().get(index)).getString();
            }
        }

        if (descriptor.kind() == WirelessSettingLinkBlockEntity.RemoteBoardKind.KINETIC_TWO_ROW) {
            // Produces the same text as formatKinetic, but as a plain String for getDisplayText.
            return Math.max(1, Math.abs(settings.value())) + (settings.row() == 0 ? " ⟳" : " ⟲");
        }

        return descriptor.format(settings);
    }

        private RemoteOption[] buildRemoteOptions(WirelessSettingLinkBlockEntity.RemoteTargetDescriptor descriptor) {
        // Keys and icons are paired by index; any surplus entries in the longer list are dropped.
        int size = Math.min(descriptor.optionTranslationKeys().size(), descriptor.optionIconNames().size());
            RemoteOption[] options = new RemoteOption[size];
        for (int i = 0; i < size; i++) {
                options[i] = new RemoteOption(descriptor.optionTranslationKeys().get(i), resolveIcon(descriptor.optionIconNames().get(i)));
        }
        return options;
    }

        private AllIcons resolveIcon(String iconName) {
        // A null or blank name maps to I_NONE instead of attempting a lookup.
        if (iconName == null || iconName.isBlank()) {
            return AllIcons.I_NONE;
        }
        // Icon names refer to public static fields of AllIcons
        try {
            // getField finds only public fields. get(null) reads a static value; a missing field,
            // a non-static field or a value that is not an AllIcons all end in I_NONE.
            Object value = AllIcons.class.getField(iconName).get(null);
            return value instanceof AllIcons icon ? icon : AllIcons.I_NONE;
        } catch (ReflectiveOperationException ignored) {
            return AllIcons.I_NONE;
        }
    }

    @Override
    public String getClipboardKey() {
        return "WirelessSettings";
    }

    @Override
    public int netId() {
        return 3;
    }

        /**
         * Adapts a translation-key and icon pair to INamedIconOptions so
         * ScrollOptionSettingsFormatter can label each option.
         */
        private record RemoteOption(String translationKey, AllIcons icon) implements INamedIconOptions {
        @Override
        public AllIcons getIcon() {
            return icon;
        }

        @Override
        public String getTranslationKey() {
            return translationKey;
        }
    }
}
