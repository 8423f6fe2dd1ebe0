// Stand-in for VecHelper (Catnip): voxel-space vectors and rotations about an axis.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class VecHelper {
    private static final Vec3 CENTER = new Vec3(.5, .5, .5);

    public static Vec3 voxelSpace(double x, double y, double z) {
        return new Vec3(x / 16, y / 16, z / 16);
    }

    public static Vec3 rotateCentered(Vec3 vec, double degrees, Direction.Axis axis) {
        return rotate(vec.subtract(CENTER), degrees, axis).add(CENTER);
    }

    public static Vec3 rotate(Vec3 vec, double degrees, Direction.Axis axis) {
        // Exact Math sine and cosine; Catnip's rotate uses Mth's lookup-table values, so low
        // digits can differ.
        double rad = Math.toRadians(degrees), cos = Math.cos(rad), sin = Math.sin(rad);
        return switch (axis) {
            case X -> new Vec3(vec.x, vec.y * cos - vec.z * sin, vec.z * cos + vec.y * sin);
            case Y -> new Vec3(vec.x * cos + vec.z * sin, vec.y, vec.z * cos - vec.x * sin);
            case Z -> new Vec3(vec.x * cos - vec.y * sin, vec.y * cos + vec.x * sin, vec.z);
        };
    }
}
