package com.lorvavex.createlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import com.lorvavex.createlink.content.wireless.SignalSynchronizerBlock;
import com.lorvavex.createlink.content.wireless.WirelessFilterLinkBlock;
import com.lorvavex.createlink.content.wireless.WirelessSettingLinkBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void loadingRegistersBlocksItemsBlockEntityTypesAndTab() {
        GameFixture.level();
        assertInstanceOf(WirelessSettingLinkBlock.class, get(BuiltInRegistries.BLOCK, "wireless_setting_link"));
        assertInstanceOf(WirelessFilterLinkBlock.class, get(BuiltInRegistries.BLOCK, "wireless_filter_link"));
        assertInstanceOf(SignalSynchronizerBlock.class, get(BuiltInRegistries.BLOCK, "wireless_redstone_synchronizer"));
        for (String block : List.of("wireless_setting_link", "wireless_filter_link", "wireless_redstone_synchronizer")) {
            BlockItem item = (BlockItem) get(BuiltInRegistries.ITEM, block);
            assertEquals(get(BuiltInRegistries.BLOCK, block), item.getBlock());
            assertNotNull(get(BuiltInRegistries.BLOCK_ENTITY_TYPE, block));
        }
        for (String item : List.of("citrine", "polished_citrine", "wireless_tube")) {
            assertNotNull(get(BuiltInRegistries.ITEM, item));
        }
        assertEquals(CreateLink.CREATE_LINK_TAB.get(), get(BuiltInRegistries.CREATIVE_MODE_TAB, "create_link"));
    }

    private static <T> T get(Registry<T> registry, String path) {
        return registry.get(ResourceLocation.fromNamespaceAndPath(CreateLink.MOD_ID, path));
    }
}
