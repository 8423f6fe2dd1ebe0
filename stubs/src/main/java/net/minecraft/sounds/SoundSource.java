// Stand-in for SoundSource (Minecraft): the sound category the feedback uses.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
