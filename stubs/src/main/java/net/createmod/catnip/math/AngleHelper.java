// Stand-in for AngleHelper (Catnip): the yaw of a horizontal facing.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public final class AngleHelper {
    public static float horizontalAngle(Direction facing) {
        return switch (facing) {
            case NORTH -> 180;
            case WEST -> -90;
            case EAST -> -270;
            default -> 0;
        };
    }
}
