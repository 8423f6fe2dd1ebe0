/*
 * Draws the wireless setting link on the client, and shows outlines and hover tips for its two
 * slots when the crosshair is on one. render draws the frequency item in the block entity's own
 * frequency slot. It also draws a second slot: the attached block's item in receiver mode,
 * otherwise the remote setting's icon or text. tick looks up the targeted block entity and builds
 * ValueBox outlines and tooltips for both slots. The second slot always uses the shared
 * STATUS_SLOT transform, and the frequency slot comes from the block entity.
 */
package com.lorvavex.createlink.content.wireless;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;
import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBox;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxRenderer;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.gui.AllIcons;

import java.util.List;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class WirelessSettingLinkRenderer implements BlockEntityRenderer<WirelessSettingLinkBlockEntity> {
    /**
     * A zero-size box grown by 0.25 on every side, giving a half-block cube centred on the origin
     * that the slot transform then places.
     */
    private static final AABB SLOT_BOX = new AABB(Vec3.ZERO, Vec3.ZERO).inflate(0.25D);
    /**
     * One transform instance serves hit testing, pose placement and outline placement for the
     * second slot.
     */
    private static final ValueBoxTransform STATUS_SLOT = new WirelessLinkSecondarySlot();

    public WirelessSettingLinkRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            WirelessSettingLinkBlockEntity blockEntity,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Each helper pushes and pops its own pose, so the frequency slot's transform does not
        // leak into the second slot's drawing.
        renderFrequencyStack(blockEntity, poseStack, bufferSource, packedLight, packedOverlay);
        renderSecondSlot(blockEntity, poseStack, bufferSource, packedLight, packedOverlay);
    }

    /**
     * Returns early unless the crosshair is on a block in a loaded level and that block holds a
     * wireless setting link.
     */
    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (!(minecraft.hitResult instanceof BlockHitResult hit)) {
            return;
        }

        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }

        BlockPos pos = hit.getBlockPos();
        if (!(level.getBlockEntity(pos) instanceof WirelessSettingLinkBlockEntity blockEntity)) {
            return;
        }

        renderFrequencyOverlay(level, pos, hit, blockEntity);
        renderSecondSlotOverlay(level, pos, hit, blockEntity);
    }

    private static void renderSecondSlotOverlay(
            ClientLevel level,
            BlockPos pos,
            BlockHitResult hit,
            WirelessSettingLinkBlockEntity blockEntity
    ) {
        // testHit expects coordinates relative to the block's lower corner. For example, a hit at
        // (10.5, 64.2, -3.7) on the block at (10, 64, -4) becomes (0.5, 0.2, 0.3).
        Vec3 localHit = hit.getLocation().subtract(Vec3.atLowerCornerOf(pos));
        boolean slotHit = STATUS_SLOT.testHit(level, pos, blockEntity.getBlockState(), localHit);
        // A non-receiver link shows the network snapshot. When the snapshot is available, it uses
        // the behaviour's icon if it has one, otherwise its text. Otherwise it shows WARN for a
        // conflict and NONE for no target.
        if (!blockEntity.isReceiverMode()) {
            WirelessSettingLinkBlockEntity.NetworkSnapshot snapshot = blockEntity.getSnapshot();
            WirelessSettingLinkScrollBehaviour scrollBehaviour = blockEntity.getRemoteSettingBehaviour();
            String displayText = scrollBehaviour.getDisplayText();
            var displayIcon = scrollBehaviour.getDisplayIcon();
            ValueBox valueBox;
            if (snapshot.isAvailable() && snapshot.descriptor() != null) {
                if (displayIcon != null) {
                    valueBox = new ValueBox.IconValueBox(Component.translatable("create_link.wireless_setting_link.remote_setting"), new NamedIconOption(displayIcon), SLOT_BOX, pos);
                } else {
                    valueBox = new ValueBox.TextValueBox(
                            Component.translatable("create_link.wireless_setting_link.remote_setting"),
                            SLOT_BOX,
                            pos,
                            Component.literal(displayText)
                    );
                }
            } else {
                valueBox = new ValueBox.TextValueBox(
                        Component.translatable("create_link.wireless_setting_link.remote_setting"),
                        SLOT_BOX,
                        pos,
                        Component.literal(snapshot.isConflict() ? "WARN" : "NONE")
                );
            }
            // The box is passive unless the slot is hovered, and it gets the wide outline only
            // when a remote target is available.
            valueBox.passive(!slotHit);
            if (snapshot.isAvailable() && snapshot.descriptor() != null) {
                valueBox.wideOutline();
            }
            // The outline key pairs a slot name with the position, so this slot's outline stays
            // separate from the frequency outline on the same block. Receiver and non-receiver
            // links use different names.
            Outliner.getInstance().showOutline(Pair.of("setting_remote", pos), valueBox.transform(STATUS_SLOT))
                    .highlightFace(hit.getDirection());
            if (!slotHit) {
                return;
            }

            List<MutableComponent> tooltip;
            // The conflict check comes first, so a conflicting snapshot always shows the conflict
            // message and never the value lines.
            if (snapshot.isConflict()) {
                tooltip = List.of(
                        Component.translatable("create_link.wireless_setting_link.remote_setting"),
                        Component.translatable("create_link.wireless_setting_link.conflict")
                );
            } else if (snapshot.isAvailable() && snapshot.descriptor() != null) {
                tooltip = List.of(
                        Component.translatable("create_link.wireless_setting_link.remote_setting"),
                        Component.literal(snapshot.descriptor().title()),
                        Component.literal(snapshot.descriptor().format(new ValueSettings(
                                snapshot.descriptor().currentRow(),
                                snapshot.descriptor().currentValue()
                        )))
                );
            } else {
                tooltip = List.of(
                        Component.translatable("create_link.wireless_setting_link.remote_setting"),
                        Component.translatable("create_link.wireless_setting_link.no_remote_menu")
                );
            }
            CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tooltip);
            return;
        }

        // A receiver shows its attached block as an item, or the text SET when nothing is
        // attached. The outline is always wide, unlike the sender branch.
        ItemStack attachedStack = blockEntity.getAttachedDisplayStack();
        ValueBox valueBox = attachedStack.isEmpty()
                ? new ValueBox.TextValueBox(Component.translatable("create_link.wireless_setting_link.remote_setting"), SLOT_BOX, pos, Component.literal("SET"))
                : new ValueBox.ItemValueBox(Component.translatable("create_link.wireless_setting_link.remote_setting"), SLOT_BOX, pos, attachedStack, null);
        valueBox.passive(!slotHit).wideOutline();
        Outliner.getInstance().showOutline(Pair.of("receiver_status", pos), valueBox.transform(STATUS_SLOT))
                .highlightFace(hit.getDirection());
        if (!slotHit) {
            return;
        }

        List<MutableComponent> tooltip = List.of(
                Component.translatable("create_link.wireless_setting_link.remote_setting"),
                attachedStack.isEmpty()
                        ? Component.translatable("create_link.wireless_setting_link.receiver_detected")
                        : Component.translatable("create_link.wireless_setting_link.receiver_detected_with_block", attachedStack.getHoverName())
        );
        CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tooltip);
    }

    private static void renderFrequencyOverlay(
            ClientLevel level,
            BlockPos pos,
            BlockHitResult hit,
            WirelessSettingLinkBlockEntity blockEntity
    ) {
        ItemStack stack = blockEntity.getFrequencyStack();
        Vec3 localHit = hit.getLocation().subtract(Vec3.atLowerCornerOf(pos));
        // The frequency slot's hit area comes from the block entity, while the second slot uses
        // STATUS_SLOT, so the two slots are tested independently.
        boolean slotHit = blockEntity.getFrequencySlot().testHit(level, pos, blockEntity.getBlockState(), localHit);
        ValueBox valueBox = new ValueBox(Component.translatable("create_link.wireless_setting_link.frequency"), SLOT_BOX, pos);
        valueBox.passive(!slotHit);
        // The wide outline marks a slot that already holds a frequency item.
        if (!stack.isEmpty()) {
            valueBox.wideOutline();
        }

        Outliner.getInstance().showOutline(Pair.of("frequency", pos), valueBox.transform(blockEntity.getFrequencySlot()))
                .highlightFace(hit.getDirection());
        if (!slotHit) {
            return;
        }

        List<MutableComponent> tooltip = List.of(
                Component.translatable("create_link.wireless_setting_link.frequency"),
                stack.isEmpty()
                        ? Component.translatable("create_link.wireless_setting_link.frequency_empty")
                        : Component.translatable("create_link.wireless_setting_link.frequency_replace")
        );
        CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tooltip);
    }

    /**
     * Draws the receiver's second slot in the world, as the attached block's item or as the text
     * SET when nothing is attached. This matches what the hover overlay shows for receivers.
     */
    private static void renderReceiverStatus(
            WirelessSettingLinkBlockEntity blockEntity,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        poseStack.pushPose();
        STATUS_SLOT.transform(blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity.getBlockState(), poseStack);

        ItemStack attachedStack = blockEntity.getAttachedDisplayStack();
        if (attachedStack.isEmpty()) {
            // A zero-size box is enough here because only the contents are drawn; the outline
            // comes from the overlay path.
            ValueBox.TextValueBox box = new ValueBox.TextValueBox(
                    Component.translatable("create_link.wireless_setting_link.remote_setting"),
                    new AABB(Vec3.ZERO, Vec3.ZERO),
                    blockEntity.getBlockPos(),
                    Component.literal("SET")
            );
            box.transform(STATUS_SLOT);
            poseStack.scale(-STATUS_SLOT.getFontScale(), -STATUS_SLOT.getFontScale(), -STATUS_SLOT.getFontScale());
            box.renderContents(poseStack, bufferSource);
        } else {
            ValueBoxRenderer.renderItemIntoValueBox(attachedStack, poseStack, bufferSource, packedLight, packedOverlay);
        }
        poseStack.popPose();
    }

    private static void renderSecondSlot(
            WirelessSettingLinkBlockEntity blockEntity,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // The world render for a sender reads the scroll behaviour directly and never shows WARN.
        // Only the hover overlay consults the snapshot for conflicts.
        if (blockEntity.isReceiverMode()) {
            renderReceiverStatus(blockEntity, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }

        poseStack.pushPose();
        STATUS_SLOT.transform(blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity.getBlockState(), poseStack);

        WirelessSettingLinkScrollBehaviour scrollBehaviour = blockEntity.getRemoteSettingBehaviour();
        var displayIcon = scrollBehaviour.getDisplayIcon();
        if (displayIcon != null) {
            renderCompactStatusIcon(poseStack, bufferSource, blockEntity.getBlockPos(), Component.translatable("create_link.wireless_setting_link.remote_setting"), displayIcon);
        } else {
            String displayText = scrollBehaviour.getDisplayText();
            // Blank display text falls back to NONE, so the slot is never drawn empty.
            renderCompactStatusText(poseStack, bufferSource, blockEntity.getBlockPos(), Component.translatable("create_link.wireless_setting_link.remote_setting"), Component.literal(displayText.isBlank() ? "NONE" : displayText));
        }
        poseStack.popPose();
    }

    private static void renderCompactStatusText(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            BlockPos pos,
            Component label,
            Component text
    ) {
        ValueBox.TextValueBox box = new ValueBox.TextValueBox(label, new AABB(Vec3.ZERO, Vec3.ZERO), pos, text);
        box.transform(STATUS_SLOT);
        // Text is drawn at 65% of the slot's font scale, while icons use the full scale. If the
        // font scale is s, each axis is scaled by -0.65s.
        poseStack.scale(-STATUS_SLOT.getFontScale() * 0.65f, -STATUS_SLOT.getFontScale() * 0.65f, -STATUS_SLOT.getFontScale() * 0.65f);
        box.renderContents(poseStack, bufferSource);
    }

    private static void renderCompactStatusIcon(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            BlockPos pos,
            Component label,
            AllIcons icon
    ) {
        ValueBox.IconValueBox box = new ValueBox.IconValueBox(label, new NamedIconOption(icon), new AABB(Vec3.ZERO, Vec3.ZERO), pos);
        box.transform(STATUS_SLOT);
        poseStack.scale(-STATUS_SLOT.getFontScale(), -STATUS_SLOT.getFontScale(), -STATUS_SLOT.getFontScale());
        box.renderContents(poseStack, bufferSource);
    }

    /**
     * Nothing is drawn when no frequency item is set. Otherwise the item is placed in the block
     * entity's frequency slot.
     */
    private static void renderFrequencyStack(
            WirelessSettingLinkBlockEntity blockEntity,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        ItemStack stack = blockEntity.getFrequencyStack();
        if (stack.isEmpty()) {
            return;
        }

        poseStack.pushPose();
        blockEntity.getFrequencySlot().transform(blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity.getBlockState(), poseStack);
        ValueBoxRenderer.renderItemIntoValueBox(stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /**
     * Wraps a single icon so IconValueBox can display it. The translation key is left empty
     * because only the icon is drawn.
     */
    private record NamedIconOption(AllIcons icon) implements INamedIconOptions {
        @Override
        public AllIcons getIcon() {
            return icon;
        }

        @Override
        public String getTranslationKey() {
            return "";
        }
    }
}
