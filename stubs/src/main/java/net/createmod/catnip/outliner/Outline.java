// Stand-in for Outline (Catnip): an outline drawn in the world, with its parameters.
package net.createmod.catnip.outliner;

import net.minecraft.core.Direction;

public class Outline {
    protected final OutlineParams params = new OutlineParams();

    public OutlineParams getParams() {
        return params;
    }

    public static class OutlineParams {
        public Direction highlightedFace;

        public OutlineParams highlightFace(Direction face) {
            highlightedFace = face;
            return this;
        }
    }
}
