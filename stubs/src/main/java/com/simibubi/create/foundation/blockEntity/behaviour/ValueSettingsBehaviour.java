// Stand-in for ValueSettingsBehaviour (Create): a slot a player can aim at, open a value board on, and click.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface ValueSettingsBehaviour {
    record ValueSettings(int row, int value) {
        public MutableComponent format() { return Component.literal(Integer.toString(value)); }
    }

    boolean testHit(Vec3 hit);

    boolean isActive();

    ValueBoxTransform getSlotPositioning();

    ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult);

    void setValueSettings(Player player, ValueSettings valueSetting, boolean ctrlDown);

    ValueSettings getValueSettings();

    default boolean acceptsValueSettings() { return true; }

    default String getClipboardKey() { return "Settings"; }

    default void playFeedbackSound(BlockEntityBehaviour origin) {
        origin.getWorld().playSound(null, origin.getPos(), SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, .25f, 2f);
    }

    default void onShortInteract(Player player, InteractionHand hand, Direction side, BlockHitResult hitResult) {}

    default boolean mayInteract(Player player) { return true; }

    default int netId() { return 0; }
}
