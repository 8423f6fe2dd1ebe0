// Stand-in for LevelAccessor (Minecraft): the world as block transforms see it.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
