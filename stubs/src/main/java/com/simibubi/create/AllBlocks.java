// Stand-in for AllBlocks (Create): the mechanical arm entry, block and item registered as create:mechanical_arm on first use.
package com.simibubi.create;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AllBlocks {
    public static final AllItems.Entry MECHANICAL_ARM = new AllItems.Entry(() -> {
        Block block = Registry.register(BuiltInRegistries.BLOCK, AllItems.Entry.id("mechanical_arm"), new Block(BlockBehaviour.Properties.of()));
        return Registry.register(BuiltInRegistries.ITEM, AllItems.Entry.id("mechanical_arm"), new BlockItem(block, new Item.Properties()));
    });
}
