/*
 * Registers the mod's blocks, their block items, three plain items, one block entity type per
 * block and a creative tab, all through NeoForge deferred registers that hold suppliers until the
 * registry events run. The static fields are built when the class loads, but none of the suppliers
 * runs until the constructor attaches each register to the mod event bus. The block entity
 * suppliers call get() on the block holders, so the block registry must already be filled when
 * those suppliers run.
 */
package com.lorvavex.createlink;

import com.mojang.logging.LogUtils;
import com.lorvavex.createlink.content.wireless.SignalSynchronizerBlock;
import com.lorvavex.createlink.content.wireless.SignalSynchronizerBlockEntity;
import com.lorvavex.createlink.content.wireless.WirelessFilterLinkBlock;
import com.lorvavex.createlink.content.wireless.WirelessFilterLinkBlockEntity;
import com.lorvavex.createlink.content.wireless.WirelessSettingLinkBlock;
import com.lorvavex.createlink.content.wireless.WirelessSettingLinkBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * The loader builds one instance through the annotated constructor and passes in the mod event
 * bus.
 */
@Mod(CreateLink.MOD_ID)
public final class CreateLink {

	/**
	 * Namespace for every registry id below, and also the id of the creative tab.
	 */
	public static final String MOD_ID = "create_link";
	public static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Each register only collects entries; nothing reaches the game registries until
	 * register(modEventBus) is called in the constructor.
	 */
	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks( MOD_ID );
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems( MOD_ID );
	public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create( Registries.CREATIVE_MODE_TAB, MOD_ID );
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create( Registries.BLOCK_ENTITY_TYPE, MOD_ID );

	/**
	 * All three blocks share these properties; noOcclusion stops the block from hiding the faces
	 * of neighbouring blocks, as a model that does not fill the whole cube needs.
	 */
	public static final DeferredBlock<WirelessSettingLinkBlock> WIRELESS_SETTING_LINK = BLOCKS.register(
		"wireless_setting_link",
		() -> new WirelessSettingLinkBlock( BlockBehaviour.Properties.of()
			.mapColor( MapColor.METAL )
			.strength( 2.0F )
			.noOcclusion() )
	);
	/**
	 * registerSimpleBlockItem reuses the block's name, so the item and its block share the id
	 * create_link:wireless_setting_link.
	 */
	public static final DeferredItem<BlockItem> WIRELESS_SETTING_LINK_ITEM = ITEMS.registerSimpleBlockItem(
		"wireless_setting_link",
		WIRELESS_SETTING_LINK
	);
	public static final DeferredBlock<WirelessFilterLinkBlock> WIRELESS_FILTER_LINK = BLOCKS.register(
		"wireless_filter_link",
		() -> new WirelessFilterLinkBlock( BlockBehaviour.Properties.of()
			.mapColor( MapColor.METAL )
			.strength( 2.0F )
			.noOcclusion() )
	);
	public static final DeferredItem<BlockItem> WIRELESS_FILTER_LINK_ITEM = ITEMS.registerSimpleBlockItem(
		"wireless_filter_link",
		WIRELESS_FILTER_LINK
	);
	/**
	 * The registry id string, not the field name, is what saves, assets and translations refer to.
	 */
	public static final DeferredBlock<SignalSynchronizerBlock> SIGNAL_SYNCHRONIZER = BLOCKS.register(
		"wireless_redstone_synchronizer",
		() -> new SignalSynchronizerBlock( BlockBehaviour.Properties.of()
			.mapColor( MapColor.METAL )
			.strength( 2.0F )
			.noOcclusion() )
	);
	public static final DeferredItem<BlockItem> SIGNAL_SYNCHRONIZER_ITEM = ITEMS.registerSimpleBlockItem(
		"wireless_redstone_synchronizer",
		SIGNAL_SYNCHRONIZER
	);
	/**
	 * Plain items with no block behind them; they appear only in the creative tab below.
	 */
	public static final DeferredItem<Item> CITRINE = ITEMS.registerSimpleItem( "citrine" );
	public static final DeferredItem<Item> POLISHED_CITRINE = ITEMS.registerSimpleItem( "polished_citrine" );
	public static final DeferredItem<Item> WIRELESS_TUBE = ITEMS.registerSimpleItem( "wireless_tube" );

	/**
	 * Builder.of ties the block entity factory to the one block it may sit in, and build(null)
	 * supplies no data-fixer type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WirelessSettingLinkBlockEntity>> WIRELESS_SETTING_LINK_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register(
		"wireless_setting_link",
		() -> BlockEntityType.Builder.of( WirelessSettingLinkBlockEntity::new, WIRELESS_SETTING_LINK.get() ).build( null )
	);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WirelessFilterLinkBlockEntity>> WIRELESS_FILTER_LINK_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register(
		"wireless_filter_link",
		() -> BlockEntityType.Builder.of( WirelessFilterLinkBlockEntity::new, WIRELESS_FILTER_LINK.get() ).build( null )
	);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SignalSynchronizerBlockEntity>> SIGNAL_SYNCHRONIZER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register(
		"wireless_redstone_synchronizer",
		() -> BlockEntityType.Builder.of( SignalSynchronizerBlockEntity::new, SIGNAL_SYNCHRONIZER.get() ).build( null )
	);

	/**
	 * The icon is wrapped in a supplier, so the item holder is read only when the icon is first
	 * needed, after registration.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CREATE_LINK_TAB = CREATIVE_MODE_TABS.register(
		MOD_ID,
		() -> CreativeModeTab.builder()
			.title( Component.translatable( "itemGroup.create_link" ) )
			.icon( () -> new ItemStack( WIRELESS_SETTING_LINK_ITEM.get() ) )
			.displayItems( (parameters, output) -> {
				// The order of these calls is the order the items show in the tab.
				output.accept( CITRINE.get() );
				output.accept( POLISHED_CITRINE.get() );
				output.accept( WIRELESS_TUBE.get() );
				output.accept( SIGNAL_SYNCHRONIZER_ITEM.get() );
				output.accept( WIRELESS_SETTING_LINK_ITEM.get() );
				output.accept( WIRELESS_FILTER_LINK_ITEM.get() );
			} )
			.build()
	);

	/**
	 * Attaching the four registers here is what makes the deferred entries above take effect;
	 * dropping one of these calls leaves its holders unbound.
	 */
	public CreateLink(IEventBus modEventBus) {
		BLOCKS.register( modEventBus );
		ITEMS.register( modEventBus );
		CREATIVE_MODE_TABS.register( modEventBus );
		BLOCK_ENTITY_TYPES.register( modEventBus );

		// The listener only logs, so common setup adds no state of its own.
		modEventBus.addListener( this::commonSetup );

		LOGGER.info( "Bootstrapping {} as a Create add-on.", MOD_ID );
	}

	private void commonSetup(FMLCommonSetupEvent event) {
		LOGGER.info( "Create Link common setup complete." );
	}
}
