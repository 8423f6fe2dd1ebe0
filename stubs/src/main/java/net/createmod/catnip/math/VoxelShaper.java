// Stand-in for VoxelShaper (Catnip): one shape turned to each of the six facings.
package net.createmod.catnip.math;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class VoxelShaper {
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    public static VoxelShaper forDirectional(VoxelShape shape, Direction facing) {
        VoxelShaper shaper = new VoxelShaper();
        AABB box = shape.toAabbs().get(0);
        for (Direction direction : Direction.values()) {
            Vec3 from = new Vec3(box.minX, box.minY, box.minZ), to = new Vec3(box.maxX, box.maxY, box.maxZ);
            shaper.shapes.put(direction, Shapes.create(new AABB(turn(from, direction), turn(to, direction))));
        }
        return shaper;
    }

    // Turns a point of the UP shape so that UP points to the given facing.
    private static Vec3 turn(Vec3 point, Direction facing) {
        return switch (facing) {
            case UP -> point;
            case DOWN -> VecHelper.rotateCentered(point, 180, Direction.Axis.X);
            default -> VecHelper.rotateCentered(VecHelper.rotateCentered(point, 90, Direction.Axis.X), -facing.toYRot(), Direction.Axis.Y);
        };
    }

    public VoxelShape get(Direction direction) {
        return shapes.get(direction);
    }
}
