// Stand-in for Outliner (Catnip): the outlines shown this frame, one per key.
package net.createmod.catnip.outliner;

import java.util.HashMap;
import java.util.Map;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();
    public final Map<Object, Outline> outlines = new HashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public Outline.OutlineParams showOutline(Object key, Outline outline) {
        outlines.put(key, outline);
        return outline.getParams();
    }
}
