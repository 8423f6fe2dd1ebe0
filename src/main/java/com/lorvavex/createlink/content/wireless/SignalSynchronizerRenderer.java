/*
 * Draws a signal synchronizer's frequency item into its frequency slot during block-entity
 * rendering. Through the static tick entry point, it also shows Create-style value-box outlines
 * and hover tips for the synchronizer under the crosshair. The tick path finds the targeted block
 * entity, then runs the frequency overlay and after it the signal-strength overlay. Both overlays
 * test the same frequency slot, so at most one of the two slots counts as hovered at a time.
 * Outlines go into the shared Outliner under a string tag paired with the block position, which
 * keeps the two slot outlines of one block apart.
 */
package com.lorvavex.createlink.content.wireless;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;
import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBox;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxRenderer;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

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

public class SignalSynchronizerRenderer implements BlockEntityRenderer<SignalSynchronizerBlockEntity> {

    /**
     * A 0.5-block cube centred on the origin: inflating a zero-size box by 0.25 on every side puts
     * its corners at -0.25 and 0.25, and each slot transform then moves it into place.
     */
    private static final AABB SLOT_BOX = new AABB(Vec3.ZERO, Vec3.ZERO).inflate(0.25D);
    /**
     * Places the signal-strength value box; one static instance serves every synchronizer.
     */
    private static final ValueBoxTransform SIGNAL_SLOT = new WirelessLinkSecondarySlot();

    public SignalSynchronizerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SignalSynchronizerBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Per-frame rendering only draws the held frequency item; outlines and tips come from tick
        // instead.
        renderFrequencyStack(blockEntity, poseStack, buffer, packedLight, packedOverlay);
    }

    /**
     * Runs purely on client state and returns early unless the crosshair rests on a block, a level
     * is loaded and the block there is a signal synchronizer.
     */
    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (!(minecraft.hitResult instanceof BlockHitResult result))
            return;

        ClientLevel level = minecraft.level;
        if (level == null)
            return;

        BlockPos pos = result.getBlockPos();
        if (!(level.getBlockEntity(pos) instanceof SignalSynchronizerBlockEntity blockEntity))
            return;

        renderFrequencyOverlay(level, pos, result, blockEntity);
        renderSignalOverlay(level, pos, result, blockEntity);
    }

    private static void renderFrequencyOverlay(ClientLevel level, BlockPos pos, BlockHitResult result,
                                               SignalSynchronizerBlockEntity blockEntity) {
        ItemStack frequencyStack = blockEntity.getFrequencyStack();
        // The slot hit test expects a position relative to the block's lower corner: a hit at
        // (10.5, 64.8, 3.2) on block (10, 64, 3) becomes (0.5, 0.8, 0.2).
        boolean hit = blockEntity.getFrequencySlot().testHit(level, pos, blockEntity.getBlockState(),
                result.getLocation().subtract(Vec3.atLowerCornerOf(pos)));
        ValueBox box = new ValueBox(Component.translatable("create_link.signal_synchronizer.frequency"), SLOT_BOX, pos);
        // A box that is not hovered is drawn passive, and the wide outline marks a slot that
        // already holds an item.
        box.passive(!hit);
        if (!frequencyStack.isEmpty()) {
            box.wideOutline();
        }
        Outliner.getInstance().showOutline(Pair.of("signal_frequency", pos), box.transform(blockEntity.getFrequencySlot()))
                .highlightFace(result.getDirection());

        // The outline is drawn either way, but the hover tip only appears while the slot itself is
        // under the cursor.
        if (!hit) {
            return;
        }

        List<MutableComponent> tip = List.of(
                Component.translatable("create_link.signal_synchronizer.frequency"),
                frequencyStack.isEmpty()
                        ? Component.translatable("create_link.signal_synchronizer.frequency_empty")
                        : Component.translatable("create_link.signal_synchronizer.frequency_replace")
        );
        CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tip);
    }

    private static void renderSignalOverlay(ClientLevel level, BlockPos pos, BlockHitResult result,
                                            SignalSynchronizerBlockEntity blockEntity) {
        boolean frequencyHit = blockEntity.getFrequencySlot().testHit(level, pos, blockEntity.getBlockState(),
                result.getLocation().subtract(Vec3.atLowerCornerOf(pos)));
        // The frequency slot takes precedence when both slots are under the cursor
        boolean hit = !frequencyHit && blockEntity.getSignalBehaviour().testHit(result.getLocation());
        // Without a frequency the box reads WARN, the tip asks for a frequency and the strength
        // line falls back to 0 rather than the stored power.
        boolean available = blockEntity.hasFrequency();

        ValueBox.TextValueBox box = new ValueBox.TextValueBox(Component.translatable("create_link.signal_synchronizer.signal_strength"),
                SLOT_BOX, pos, Component.literal(available ? Integer.toString(blockEntity.getPower()) : "WARN"));
        box.passive(!hit);
        if (available) {
            box.wideOutline();
        }
        Outliner.getInstance().showOutline(Pair.of("signal_strength", pos), box.transform(SIGNAL_SLOT))
                .highlightFace(result.getDirection());

        if (!hit) {
            return;
        }

        List<MutableComponent> tip = List.of(
                Component.translatable("create_link.signal_synchronizer.signal_strength"),
                available
                        ? Component.translatable("create_link.signal_synchronizer.signal_edit")
                        : Component.translatable("create_link.signal_synchronizer.frequency_required"),
                Component.literal(available ? Integer.toString(blockEntity.getPower()) : "0")
        );
        CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tip);
    }

    private static void renderFrequencyStack(SignalSynchronizerBlockEntity blockEntity, PoseStack poseStack,
                                             MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ItemStack frequencyStack = blockEntity.getFrequencyStack();
        // An empty slot has nothing to draw, and returning before pushPose keeps the push and pop
        // balanced.
        if (frequencyStack.isEmpty())
            return;

        // The slot transform is applied inside a push/pop pair so it does not carry over into
        // later rendering on the same pose stack.
        poseStack.pushPose();
        blockEntity.getFrequencySlot().transform(blockEntity.getLevel(), blockEntity.getBlockPos(),
                blockEntity.getBlockState(), poseStack);
        ValueBoxRenderer.renderItemIntoValueBox(frequencyStack, poseStack, buffer, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
