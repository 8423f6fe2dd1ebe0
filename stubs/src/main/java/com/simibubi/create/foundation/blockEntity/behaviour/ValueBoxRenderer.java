// Stand-in for ValueBoxRenderer (Create): draws an item into a value slot as "item <id>".
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public class ValueBoxRenderer {
    public static void renderItemIntoValueBox(ItemStack filter, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        buffer.drawn.add("item " + BuiltInRegistries.ITEM.getKey(filter.getItem()));
    }
}
