// Stand-in for ValueSettingsInputHandler (Create): a player's short click and hold-and-pick on a value slot.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.SidedFilteringBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ValueSettingsInputHandler {
    public static boolean onBlockActivated(Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ValueSettingsBehaviour behaviour = find(level, pos, player, hit);
        if (behaviour == null) return false;
        behaviour.onShortInteract(player, hand, hit.getDirection(), hit);
        return true;
    }

    public static ValueSettingsBoard pickValue(Level level, BlockPos pos, Player player, BlockHitResult hit, int row, int value, boolean ctrlDown) {
        ValueSettingsBehaviour behaviour = find(level, pos, player, hit);
        if (behaviour == null || !behaviour.acceptsValueSettings()) return null;
        ValueSettingsBoard board = behaviour.createBoard(player, hit);
        behaviour.setValueSettings(player, new ValueSettings(row, value), ctrlDown);
        return board;
    }

    private static ValueSettingsBehaviour find(Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof SmartBlockEntity be)) return null;
        for (BlockEntityBehaviour b : be.getAllBehaviours()) {
            if (b instanceof SidedFilteringBehaviour sided) b = sided.get(hit.getDirection());
            if (b instanceof ValueSettingsBehaviour v && v.isActive() && v.testHit(hit.getLocation()) && v.mayInteract(player)) return v;
        }
        return null;
    }
}
