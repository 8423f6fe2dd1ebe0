// Stand-in for RedstoneLinkFrequencySlot (Create): the two frequency slots on a redstone link's plate.
package com.simibubi.create.content.redstone.link;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public class RedstoneLinkFrequencySlot extends ValueBoxTransform.Dual {
    public RedstoneLinkFrequencySlot(boolean first) { super(first); }

    @Override
    public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(BlockStateProperties.FACING);
        double along = first ? 10.5 : 5.5;
        if (facing.getAxis().isHorizontal()) return rotateHorizontally(state, VecHelper.voxelSpace(8, along, 3.01));
        return VecHelper.rotateCentered(VecHelper.voxelSpace(8, 3.01, along), facing == Direction.DOWN ? 180 : 0, Direction.Axis.X);
    }

    @Override
    public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        Direction facing = state.getValue(BlockStateProperties.FACING);
        float yRot = facing.getAxis().isHorizontal() ? AngleHelper.horizontalAngle(facing) + 180 : 0;
        TransformStack.of(ms).rotateYDegrees(yRot).rotateXDegrees(facing == Direction.UP ? 90 : facing == Direction.DOWN ? 270 : 0);
    }

    @Override
    public float getScale() { return .4975f; }
}
