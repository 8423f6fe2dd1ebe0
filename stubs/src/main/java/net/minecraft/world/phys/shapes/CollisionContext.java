// Stand-in for CollisionContext (Minecraft): who asks for a shape; nothing of it is read here.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
