/*
 * Wires client-side rendering: on the mod bus it adds the Create ponder plugin and binds a
 * renderer to each of the three block entity types. The nested class sits on the game bus and
 * advances each renderer's static tick once at the end of every client tick.
 */
package com.lorvavex.createlink;

import com.lorvavex.createlink.content.wireless.SignalSynchronizerRenderer;
import com.lorvavex.createlink.content.wireless.WirelessFilterLinkRenderer;
import com.lorvavex.createlink.content.wireless.WirelessSettingLinkRenderer;
import com.lorvavex.createlink.infrastructure.ponder.CreateLinkPonderPlugin;

import net.createmod.ponder.foundation.PonderIndex;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber( modid = CreateLink.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD )
public final class CreateLinkClientEvents {

	private CreateLinkClientEvents() {
	}

	@SubscribeEvent
	public static void clientSetup(FMLClientSetupEvent event) {
		// Adds this mod's ponder scenes to Create's ponder index during client setup.
		PonderIndex.addPlugin( new CreateLinkPonderPlugin() );
	}

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// Each block entity type gets its own renderer factory; a type left out here would render
		// nothing beyond its block model.
		event.registerBlockEntityRenderer(
			CreateLink.WIRELESS_SETTING_LINK_BLOCK_ENTITY.get(),
			WirelessSettingLinkRenderer::new
		);
		event.registerBlockEntityRenderer(
			CreateLink.WIRELESS_FILTER_LINK_BLOCK_ENTITY.get(),
			WirelessFilterLinkRenderer::new
		);
		event.registerBlockEntityRenderer(
			CreateLink.SIGNAL_SYNCHRONIZER_BLOCK_ENTITY.get(),
			SignalSynchronizerRenderer::new
		);
	}

	/**
	 * No bus is named, so this nested class subscribes to the default game event bus, where
	 * ClientTickEvent is posted, unlike its mod-bus outer class.
	 */
	@EventBusSubscriber( modid = CreateLink.MOD_ID, value = Dist.CLIENT )
	public static final class Runtime {

		private Runtime() {
		}

		@SubscribeEvent
		public static void onClientTick(ClientTickEvent.Post event) {
			// Runs on the Post phase, after the client's own tick work, once per renderer.
			WirelessSettingLinkRenderer.tick();
			WirelessFilterLinkRenderer.tick();
			SignalSynchronizerRenderer.tick();
		}
	}
}
