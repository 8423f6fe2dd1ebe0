// Stand-in for ChatFormatting (Minecraft): the one style the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BOLD
}
