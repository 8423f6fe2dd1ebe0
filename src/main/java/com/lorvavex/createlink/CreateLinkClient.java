/*
 * Client-only entry point that logs the signed-in user's name once client setup runs.
 */
package com.lorvavex.createlink;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Restricting this entry point to the client dist keeps a dedicated server from loading it, since
 * Minecraft's client class is absent there.
 */
@Mod( value = CreateLink.MOD_ID, dist = Dist.CLIENT )
@EventBusSubscriber( modid = CreateLink.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD )
public final class CreateLinkClient {

	@SubscribeEvent
	static void onClientSetup(FMLClientSetupEvent event) {
		CreateLink.LOGGER.info(
			"Create Link client setup for {}.",
			Minecraft.getInstance().getUser().getName()
		);
	}
}
