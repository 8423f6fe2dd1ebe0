package com.lorvavex.createlink;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Loads the mod once per test run, as the game does, on the client side so the client parts load too. */
public final class GameFixture {
    static {
        ModLoader.load(Dist.CLIENT, CreateLink.class, CreateLinkClient.class, CreateLinkClientEvents.class, CreateLinkClientEvents.Runtime.class);
    }

    /** A fresh server world; the mod is loaded before it is returned. */
    public static ServerLevel level() {
        return new ServerLevel();
    }
}
