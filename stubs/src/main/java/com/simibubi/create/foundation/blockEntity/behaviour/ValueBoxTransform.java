// Stand-in for ValueBoxTransform (Create): where a value slot sits on a block, its hit test and pose transform.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public abstract class ValueBoxTransform {
    protected float scale = getScale();

    public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);

    public abstract void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms);

    public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
        Vec3 offset = getLocalOffset(level, pos, state);
        return offset != null && localHit.distanceTo(offset) < scale / 2;
    }

    public void transform(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        Vec3 offset = getLocalOffset(level, pos, state);
        if (offset == null) return;
        ms.translate(offset.x, offset.y, offset.z);
        rotate(level, pos, state, ms);
        ms.scale(scale, scale, scale);
    }

    public boolean shouldRender(LevelAccessor level, BlockPos pos, BlockState state) {
        return !state.isAir() && getLocalOffset(level, pos, state) != null;
    }

    public float getScale() { return .5f; }

    public float getFontScale() { return 1 / 64f; }

    protected Vec3 rotateHorizontally(BlockState state, Vec3 offset) {
        // Reads FACING directly, so a state without it throws; Create checks FACING and
        // HORIZONTAL_FACING and turns by 0 when neither is there.
        return VecHelper.rotateCentered(offset, AngleHelper.horizontalAngle(state.getValue(BlockStateProperties.FACING)), Direction.Axis.Y);
    }

    public static abstract class Dual extends ValueBoxTransform {
        protected boolean first;

        public Dual(boolean first) { this.first = first; }

        @Override
        public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
            Vec3 offset = getLocalOffset(level, pos, state);
            return offset != null && localHit.distanceTo(offset) < scale / 3.5f;
        }
    }

    public static abstract class Sided extends ValueBoxTransform {
        protected Direction direction = Direction.UP;

        public Sided fromSide(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Direction getSide() { return direction; }

        protected abstract Vec3 getSouthLocation();

        protected boolean isSideActive(BlockState state, Direction direction) { return true; }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            if (!isSideActive(state, getSide())) return null;
            Vec3 v = getSouthLocation();
            return switch (getSide()) {
                case UP -> new Vec3(v.x, v.z, 1 - v.y);
                case DOWN -> new Vec3(v.x, 1 - v.z, v.y);
                default -> VecHelper.rotateCentered(v, AngleHelper.horizontalAngle(getSide()), Direction.Axis.Y);
            };
        }

        @Override
        public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
            Direction side = getSide();
            float yRot = side.getAxis().isHorizontal() ? AngleHelper.horizontalAngle(side) + 180 : 0;
            TransformStack.of(ms).rotateYDegrees(yRot).rotateXDegrees(side == Direction.UP ? 90 : side == Direction.DOWN ? 270 : 0);
        }
    }
}
