// Stand-in for MapColor (Minecraft): the map colour a block is given.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor METAL = new MapColor();
}
