/*
 * Checks what loading the mod leaves behind and how the game's hooks respond. The tests look up
 * ids in the mod's namespace, compare block items with their blocks, check block entity types, the
 * creative tab, renderer bindings and client tick outlines, placement facing with the receiver
 * flag, and Ponder scenes. The level field refers to GameFixture, so the mod is loaded before any
 * test body runs. JUnit makes a new instance for each test method by default, so each test gets
 * its own level.
 */
package com.lorvavex.createlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.lorvavex.createlink.content.wireless.SignalSynchronizerBlock;
import com.lorvavex.createlink.content.wireless.SignalSynchronizerRenderer;
import com.lorvavex.createlink.content.wireless.WirelessFilterLinkBlock;
import com.lorvavex.createlink.content.wireless.WirelessFilterLinkRenderer;
import com.lorvavex.createlink.content.wireless.WirelessSettingLinkBlock;
import com.lorvavex.createlink.content.wireless.WirelessSettingLinkRenderer;

import net.createmod.catnip.outliner.Outliner;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Touching GameFixture here runs its static initializer, which loads the mod and registers the
     * content blocks.
     */
    private final ServerLevel level = GameFixture.level();

    @Test
    void loadingRegistersContentAndBindsTheClientParts() {
        // Each id must hold the mod's own block class, not just any block.
        assertInstanceOf(WirelessSettingLinkBlock.class, get(BuiltInRegistries.BLOCK, "wireless_setting_link"));
        assertInstanceOf(WirelessFilterLinkBlock.class, get(BuiltInRegistries.BLOCK, "wireless_filter_link"));
        assertInstanceOf(SignalSynchronizerBlock.class, get(BuiltInRegistries.BLOCK, "wireless_redstone_synchronizer"));
        // A non-BlockItem under a block's id fails with ClassCastException, and the item's block
        // must be the very block registered under that id.
        for (String block : List.of("wireless_setting_link", "wireless_filter_link", "wireless_redstone_synchronizer")) {
            BlockItem item = (BlockItem) get(BuiltInRegistries.ITEM, block);
            assertEquals(get(BuiltInRegistries.BLOCK, block), item.getBlock());
            assertNotNull(get(BuiltInRegistries.BLOCK_ENTITY_TYPE, block));
        }
        // The three plain items only have to exist.
        for (String item : List.of("citrine", "polished_citrine", "wireless_tube")) {
            assertNotNull(get(BuiltInRegistries.ITEM, item));
        }
        // The registered tab must be the same object that the mod's holder returns.
        assertEquals(CreateLink.CREATE_LINK_TAB.get(), get(BuiltInRegistries.CREATIVE_MODE_TAB, "create_link"));

        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context();
        // Renderers are looked up by block entity type, so a binding made for the wrong type fails
        // here.
        assertInstanceOf(WirelessSettingLinkRenderer.class, BlockEntityRenderers.PROVIDERS.get(CreateLink.WIRELESS_SETTING_LINK_BLOCK_ENTITY.get()).create(context));
        assertInstanceOf(WirelessFilterLinkRenderer.class, BlockEntityRenderers.PROVIDERS.get(CreateLink.WIRELESS_FILTER_LINK_BLOCK_ENTITY.get()).create(context));
        assertInstanceOf(SignalSynchronizerRenderer.class, BlockEntityRenderers.PROVIDERS.get(CreateLink.SIGNAL_SYNCHRONIZER_BLOCK_ENTITY.get()).create(context));

        // Each client tick drives the renderers' tick: the synchronizer under the crosshair gets its outlines.
        ClientLevel client = new ClientLevel();
        BlockPos pos = GameFixture.place(client, CreateLink.SIGNAL_SYNCHRONIZER.get(), new BlockPos(0, 0, 0), Direction.UP);
        // The client singleton's level and crosshair target are set by hand, so the tick handler
        // sees the frequency slot of the new synchronizer as aimed at.
        Minecraft.getInstance().level = client;
        Minecraft.getInstance().hitResult = GameFixture.hit(client, pos, GameFixture.FREQUENCY_SLOT);
        // Cleared first, so the count below holds only what this one tick added.
        Outliner.getInstance().outlines.clear();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(2, Outliner.getInstance().outlines.size());
    }

    @Test
    void creativeTabListsTheItemsInOrderUnderItsEnglishTitle() {
        CreativeModeTab tab = CreateLink.CREATE_LINK_TAB.get();
        // Contents are filled only by buildContents, so it must run before getDisplayItems is
        // read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters());
        assertEquals("Create Link", tab.getDisplayName().getString());
        assertEquals(CreateLink.WIRELESS_SETTING_LINK_ITEM.get(), tab.getIconItem().getItem());
        // Materials come first, then the synchronizer, the setting link and the filter link, in
        // that exact order.
        assertEquals(List.of(CreateLink.CITRINE.get(), CreateLink.POLISHED_CITRINE.get(), CreateLink.WIRELESS_TUBE.get(),
                        CreateLink.SIGNAL_SYNCHRONIZER_ITEM.get(), CreateLink.WIRELESS_SETTING_LINK_ITEM.get(), CreateLink.WIRELESS_FILTER_LINK_ITEM.get()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void placedLinkFacesTheClickedFaceWithTheClickedBlockBehind() {
        BlockPos motor = new BlockPos(0, 0, 0);
        // The motor gives the link a value setting behind it, so it should become a receiver.
        level.setBlock(motor, GameFixture.MOTOR.defaultBlockState(), 3);
        // Clicking the motor's east face places the link at 1 0 0, facing EAST; stepping once WEST
        // from there leads back to the motor at 0 0 0.
        BlockPos link = GameFixture.place(level, CreateLink.WIRELESS_SETTING_LINK.get(), motor, Direction.EAST);
        BlockState state = level.getBlockState(link);
        assertEquals(Direction.EAST, state.getValue(WirelessSettingLinkBlock.FACING));
        assertEquals(motor, link.relative(state.getValue(WirelessSettingLinkBlock.FACING).getOpposite()));
        // RECEIVER is only checked after the tick, since the default state holds false.
        level.tickBlockEntities();
        assertTrue(level.getBlockState(link).getValue(WirelessSettingLinkBlock.RECEIVER));
    }

    @Test
    void ponderHasOneSceneWithSchematicAndEnglishTextPerBlock() {
        List<PonderIndex.Scene> scenes = PonderIndex.registerAll();
        // The expected ids fix both the number of scenes and their order: setting link, filter
        // link, synchronizer.
        assertEquals(List.of(CreateLink.WIRELESS_SETTING_LINK.getId(), CreateLink.WIRELESS_FILTER_LINK.getId(), CreateLink.SIGNAL_SYNCHRONIZER.getId()),
                scenes.stream().map(PonderIndex.Scene::component).toList());
        for (PonderIndex.Scene scene : scenes) {
            assertTrue(scene.schematicFound(), scene.schematic());
            assertTrue(scene.schematic().startsWith("assets/create_link/ponder/"), scene.schematic());
            assertTrue(scene.title().startsWith("Sharing "), scene.title());
            // A text line still starting with create_link. would be a lang key rather than English
            // text; the message supplier builds the line list only when the assertion fails.
            assertTrue(!scene.text().isEmpty() && scene.text().stream().noneMatch(line -> line.startsWith("create_link.")), scene.text()::toString);
        }
    }

    private static <T> T get(Registry<T> registry, String path) {
        // Looks up by path in the mod's namespace, so content registered under create is never
        // found here.
        return registry.get(ResourceLocation.fromNamespaceAndPath(CreateLink.MOD_ID, path));
    }
}
