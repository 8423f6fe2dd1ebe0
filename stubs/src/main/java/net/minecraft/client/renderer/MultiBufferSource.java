// Stand-in for MultiBufferSource (Minecraft client): keeps, in order, one line per thing drawn into it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class MultiBufferSource {
    public final List<String> drawn = new ArrayList<>();
}
