/*
 * Places, orients and hit-tests the frequency value box on the link block, deriving everything
 * from the block's FACING property.
 */
package com.lorvavex.createlink.content.wireless;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import dev.engine_room.flywheel.lib.transform.TransformStack;

import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class WirelessSettingLinkFrequencySlot extends ValueBoxTransform {
    @Override
    public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(WirelessSettingLinkBlock.FACING);
        Vec3 location = VecHelper.voxelSpace(8.0D, 3.01F, 5.5D);
        if (facing.getAxis().isHorizontal()) {
            // On horizontal facings the box sits 10.5 pixels up and 3.01 pixels in from the edge,
            // then turns with the block state.
            location = VecHelper.voxelSpace(8.0D, 10.50F, 3.01F);
            return rotateHorizontally(state, location);
        }

        location = VecHelper.voxelSpace(8.0D, 3.01F, 10.50F);
        // On vertical facings the box sits 3.01 pixels up and 10.5 pixels deep; DOWN turns it 180°
        // about X through the block centre.
        return VecHelper.rotateCentered(location, facing == Direction.DOWN ? 180.0F : 0.0F, Direction.Axis.X);
    }

    @Override
    public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        Direction facing = state.getValue(WirelessSettingLinkBlock.FACING);
        // Horizontal faces turn the box by the facing's angle plus 180° so it faces outward; UP
        // and DOWN tilt it 90° and 270° about X.
        float yRot = facing.getAxis().isVertical() ? 0.0F : AngleHelper.horizontalAngle(facing) + 180.0F;
        float xRot = facing == Direction.UP ? 90.0F : facing == Direction.DOWN ? 270.0F : 0.0F;
        TransformStack.of(ms)
                .rotateYDegrees(yRot)
                .rotateXDegrees(xRot);
    }

    @Override
    public float getScale() {
        return 0.4375F;
    }

    @Override
    public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
        Vec3 offset = getLocalOffset(level, pos, state);
        if (offset == null) {
            return false;
        }
        // The hit radius is 0.4375 / 3.5 = 0.125 blocks, two pixels from the box centre.
        return localHit.distanceTo(offset) < getScale() / 3.5F;
    }
}
