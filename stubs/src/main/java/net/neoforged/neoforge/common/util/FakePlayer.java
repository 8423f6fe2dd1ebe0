// Stand-in for FakePlayer (NeoForge): a player that stands for a machine.
package net.neoforged.neoforge.common.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class FakePlayer extends Player {
    public FakePlayer(ServerLevel level) {
        super(level);
    }
}
