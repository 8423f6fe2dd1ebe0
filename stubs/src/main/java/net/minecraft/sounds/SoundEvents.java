// Stand-in for SoundEvents (Minecraft): the one sound Create's feedback plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ITEM_FRAME_ADD_ITEM =
        new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "entity.item_frame.add_item"));
}
