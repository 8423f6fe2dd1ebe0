/*
 * Draws and outlines the two value slots of a wireless filter link block entity on the client.
 * render runs for each frame the block is drawn: it draws the frequency item, then the second
 * slot. In receiver mode that slot shows the attached block's item, and otherwise the remote
 * filter item, falling back to text labels when there is nothing to show. The static tick reads
 * the player's current block hit and, when it lands on such a block entity, pushes outlines and
 * hover tips for both slots through Create's outliner and value settings handler. STATUS_SLOT is
 * used by both paths, so the drawn slot and its hit area line up.
 */
package com.lorvavex.createlink.content.wireless;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;
import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBox;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxRenderer;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import java.util.ArrayList;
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

public class WirelessFilterLinkRenderer implements BlockEntityRenderer<WirelessFilterLinkBlockEntity> {
    /**
     * A 0.5-block cube centred on the origin (0.25 added on every side), used only as the outline
     * shape; each slot's transform moves it onto the block face.
     */
    private static final AABB SLOT_BOX = new AABB(Vec3.ZERO, Vec3.ZERO).inflate(0.25D);
    /**
     * Shared by rendering, hit testing and outlining, so all three place the second slot
     * identically.
     */
    private static final ValueBoxTransform STATUS_SLOT = new WirelessLinkSecondarySlot();

    /**
     * The context is accepted to match the renderer provider signature and nothing from it is
     * kept.
     */
    public WirelessFilterLinkRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(WirelessFilterLinkBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Each helper pushes and pops its own pose, so neither slot's transform leaks into the
        // other.
        renderFrequencyStack(blockEntity, poseStack, buffer, packedLight, packedOverlay);
        renderSecondSlot(blockEntity, poseStack, buffer, packedLight, packedOverlay);
    }

    /**
     * Meant to be called once per client tick; it returns early when the crosshair is not on a
     * block, there is no level, or the block entity there is not a wireless filter link.
     */
    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (!(minecraft.hitResult instanceof BlockHitResult result)) {
            return;
        }

        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }

        BlockPos pos = result.getBlockPos();
        if (!(level.getBlockEntity(pos) instanceof WirelessFilterLinkBlockEntity blockEntity)) {
            return;
        }

        // Both overlays run on every hit so each slot's outline keeps being refreshed, while hover
        // tips appear only for the slot actually under the crosshair.
        renderFrequencyOverlay(level, pos, result, blockEntity);
        renderSecondSlotOverlay(level, pos, result, blockEntity);
    }

    /**
     * The push/pop pair keeps STATUS_SLOT's transform and the text scaling local to this slot.
     */
    private static void renderSecondSlot(WirelessFilterLinkBlockEntity blockEntity, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        STATUS_SLOT.transform(blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity.getBlockState(), poseStack);
        if (blockEntity.isReceiverMode()) {
            ItemStack attachedStack = blockEntity.getAttachedDisplayStack();
            // With no attached block to show, the slot falls back to the short "FLT" text label.
            if (attachedStack.isEmpty()) {
                // A zero-size box is enough because only its text contents are drawn here, not an
                // outline.
                ValueBox.TextValueBox box = new ValueBox.TextValueBox(
                        Component.translatable("create_link.wireless_filter_link.remote_filter"),
                        new AABB(Vec3.ZERO, Vec3.ZERO),
                        blockEntity.getBlockPos(),
                        Component.literal("FLT")
                );
                box.transform(STATUS_SLOT);
                poseStack.scale(-STATUS_SLOT.getFontScale(), -STATUS_SLOT.getFontScale(), -STATUS_SLOT.getFontScale());
                box.renderContents(poseStack, buffer);
            } else {
                ValueBoxRenderer.renderItemIntoValueBox(attachedStack, poseStack, buffer, packedLight, packedOverlay);
            }
        } else {
            // In source mode a null descriptor means no remote filter and shows "NONE"; a
            // descriptor whose filter is empty draws nothing at all.
            WirelessFilterLinkBlockEntity.RemoteFilterDescriptor descriptor = blockEntity.getSnapshot().descriptor();
            if (descriptor == null) {
                renderCompactStatusText(poseStack, buffer, blockEntity.getBlockPos(),
                        Component.translatable("create_link.wireless_filter_link.remote_filter"),
                        Component.literal("NONE"));
            } else if (!descriptor.filter().isEmpty()) {
                ValueBoxRenderer.renderItemIntoValueBox(descriptor.filter(), poseStack, buffer, packedLight, packedOverlay);
            }
        }
        poseStack.popPose();
    }

    private static void renderFrequencyOverlay(ClientLevel level, BlockPos pos, BlockHitResult result, WirelessFilterLinkBlockEntity blockEntity) {
        ItemStack frequencyStack = blockEntity.getFrequencyStack();
        // The hit location is made relative to the block's lower corner, because the slot tests in
        // block-local coordinates; e.g. a hit at (10.5, 64.8, -3.2) on block (10, 64, -4) becomes
        // (0.5, 0.8, 0.8).
        boolean hit = blockEntity.getFrequencySlot().testHit(
                level,
                pos,
                blockEntity.getBlockState(),
                result.getLocation().subtract(Vec3.atLowerCornerOf(pos))
        );

        ValueBox box = new ValueBox(
                Component.translatable("create_link.wireless_filter_link.frequency"),
                SLOT_BOX,
                pos
        );
        // The outline is shown even when the player looks at another part of the block, but stays
        // passive unless this slot itself is hit.
        box.passive(!hit);
        if (!frequencyStack.isEmpty()) {
            box.wideOutline();
        }

        // The key pairs a slot-specific name with the position, so this outline and the
        // "filter_remote" one coexist and each tick's call updates its own entry.
        Outliner.getInstance()
                .showOutline(Pair.of("filter_frequency", pos), box.transform(blockEntity.getFrequencySlot()))
                .highlightFace(result.getDirection());

        if (!hit) {
            return;
        }

        // The second line tells the player whether the slot is empty or already holds an item to
        // replace.
        List<MutableComponent> tip = List.of(
                Component.translatable("create_link.wireless_filter_link.frequency"),
                frequencyStack.isEmpty()
                        ? Component.translatable("create_link.wireless_filter_link.frequency_empty")
                        : Component.translatable("create_link.wireless_filter_link.frequency_replace")
        );
        CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tip);
    }

    private static void renderSecondSlotOverlay(ClientLevel level, BlockPos pos, BlockHitResult result, WirelessFilterLinkBlockEntity blockEntity) {
        boolean hit = STATUS_SLOT.testHit(
                level,
                pos,
                blockEntity.getBlockState(),
                result.getLocation().subtract(Vec3.atLowerCornerOf(pos))
        );

        ValueBox box;
        List<MutableComponent> tip;

        // Receiver mode shows the attached block: a "FLT" text box when there is none, otherwise
        // an item box holding that stack.
        if (blockEntity.isReceiverMode()) {
            ItemStack attachedStack = blockEntity.getAttachedDisplayStack();
            box = attachedStack.isEmpty()
                    ? new ValueBox.TextValueBox(
                    Component.translatable("create_link.wireless_filter_link.remote_filter"),
                    SLOT_BOX,
                    pos,
                    Component.literal("FLT")
            )
                    : new ValueBox.ItemValueBox(
                    Component.translatable("create_link.wireless_filter_link.remote_filter"),
                    SLOT_BOX,
                    pos,
                    attachedStack,
                    null
            );

            // The tip names the attached block by its hover name when one is present.
            tip = List.of(
                    Component.translatable("create_link.wireless_filter_link.remote_filter"),
                    attachedStack.isEmpty()
                            ? Component.translatable("create_link.wireless_filter_link.receiver_detected")
                            : Component.translatable("create_link.wireless_filter_link.receiver_detected_with_block", attachedStack.getHoverName())
            );
        } else {
            // Source mode builds its tip from the remote filter behaviour, not from fixed strings.
            WirelessFilterLinkBehaviour behaviour = blockEntity.getRemoteFilterBehaviour();
            WirelessFilterLinkBlockEntity.RemoteFilterDescriptor descriptor = blockEntity.getSnapshot().descriptor();
            box = descriptor == null
                    ? new ValueBox.TextValueBox(
                    Component.translatable("create_link.wireless_filter_link.remote_filter"),
                    SLOT_BOX,
                    pos,
                    Component.literal("NONE")
            )
                    : new ValueBox(
                    Component.translatable("create_link.wireless_filter_link.remote_filter"),
                    SLOT_BOX,
                    pos
            );

            if (descriptor == null) {
                tip = List.of(
                        Component.translatable("create_link.wireless_filter_link.remote_filter"),
                        Component.translatable("create_link.wireless_filter_link.no_remote_filter")
                );
            } else {
                // A mutable list is needed here because the amount line is added only when the
                // behaviour shows a count.
                tip = new ArrayList<>();
                tip.add(behaviour.getLabel());
                tip.add(behaviour.getTip());
                if (behaviour.isCountVisible()) {
                    tip.add(behaviour.getAmountTip());
                }
            }
        }

        box.passive(!hit);
        // The wide outline is used only in source mode with a descriptor and a non-empty filter,
        // matching how the frequency slot widens when it holds an item.
        if (!blockEntity.isReceiverMode() && blockEntity.getSnapshot().descriptor() != null && !blockEntity.getRemoteFilterBehaviour().getFilter().isEmpty()) {
            box.wideOutline();
        }

        // Outlined with STATUS_SLOT, the same transform renderSecondSlot draws with, so the
        // outline sits over the drawn slot.
        Outliner.getInstance()
                .showOutline(Pair.of("filter_remote", pos), box.transform(STATUS_SLOT))
                .highlightFace(result.getDirection());

        if (hit) {
            CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tip);
        }
    }

    private static void renderFrequencyStack(WirelessFilterLinkBlockEntity blockEntity, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ItemStack frequencyStack = blockEntity.getFrequencyStack();
        // An empty frequency draws nothing; the slot is then visible only through tick's outline.
        if (frequencyStack.isEmpty()) {
            return;
        }

        poseStack.pushPose();
        blockEntity.getFrequencySlot().transform(blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity.getBlockState(), poseStack);
        ValueBoxRenderer.renderItemIntoValueBox(frequencyStack, poseStack, buffer, packedLight, packedOverlay);
        poseStack.popPose();
    }

    private static void renderCompactStatusText(PoseStack poseStack, MultiBufferSource buffer, BlockPos pos, Component label, Component text) {
        // Built like the "FLT" box in renderSecondSlot, with a zero-size box since only the text
        // is drawn.
        ValueBox.TextValueBox box = new ValueBox.TextValueBox(label, new AABB(Vec3.ZERO, Vec3.ZERO), pos, text);
        box.transform(STATUS_SLOT);
        // At 0.65 of the slot's font scale the text is smaller than "FLT" in renderSecondSlot, so
        // "NONE" fits the smaller slot.
        poseStack.scale(-STATUS_SLOT.getFontScale() * 0.65f, -STATUS_SLOT.getFontScale() * 0.65f, -STATUS_SLOT.getFontScale() * 0.65f);
        box.renderContents(poseStack, buffer);
    }
}
