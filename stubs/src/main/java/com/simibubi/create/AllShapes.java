// Stand-in for AllShapes (Create): the redstone link's 3/16 plate, turned to each facing.
package com.simibubi.create;

import net.createmod.catnip.math.VoxelShaper;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;

public class AllShapes {
    public static final VoxelShaper REDSTONE_BRIDGE = VoxelShaper.forDirectional(Block.box(0, 0, 0, 16, 3, 16), Direction.UP);
}
