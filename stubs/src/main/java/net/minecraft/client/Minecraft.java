// Stand-in for Minecraft (the client): the crosshair target, the client level and the user, set by the host.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final User user = new User("Dev");
    public HitResult hitResult;
    public ClientLevel level;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }
}
