// Stand-in for TransformStack (Flywheel): degree rotations applied to a pose stack.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;

public final class TransformStack {
    private final PoseStack poseStack;

    private TransformStack(PoseStack poseStack) {
        this.poseStack = poseStack;
    }

    public static TransformStack of(PoseStack poseStack) {
        return new TransformStack(poseStack);
    }

    public TransformStack rotateYDegrees(float degrees) {
        poseStack.mulPose(new Quaternionf().rotateY((float) Math.toRadians(degrees)));
        return this;
    }

    public TransformStack rotateXDegrees(float degrees) {
        poseStack.mulPose(new Quaternionf().rotateX((float) Math.toRadians(degrees)));
        return this;
    }
}
