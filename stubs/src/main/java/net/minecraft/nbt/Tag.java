// Stand-in for Tag (Minecraft NBT): any stored value.
package net.minecraft.nbt;

public interface Tag {
}
