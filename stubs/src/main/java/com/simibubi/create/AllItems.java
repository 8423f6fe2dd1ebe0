// Stand-in for AllItems (Create): the wrench entry, its item registered as create:wrench on first use.
package com.simibubi.create;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AllItems {
    public static final Entry WRENCH = new Entry(() -> Registry.register(BuiltInRegistries.ITEM, Entry.id("wrench"), new Item(new Item.Properties().stacksTo(1))));

    public static final class Entry {
        private final Supplier<Item> factory;
        private Item item;
        Entry(Supplier<Item> factory) { this.factory = factory; }
        static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("create", path); }
        /**
         * Stays false until asStack first registers the item, unlike Create, whose items register
         * at startup.
         */
        public boolean isIn(ItemStack stack) { return item != null && !stack.isEmpty() && stack.is(item); }
        public ItemStack asStack() {
            if (item == null) item = factory.get();
            return new ItemStack(item);
        }
    }
}
