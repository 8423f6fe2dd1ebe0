/*
 * Defines a wireless filter link as a plate mounted on another block's face, with FACING and
 * RECEIVER as its only state. The block sends no signal and keeps no data; whether it is a
 * receiver is decided by its block entity and stored back in RECEIVER. Placement sets FACING to
 * the clicked face, so the block behind sits at pos.relative(FACING.getOpposite()). The block
 * entity type comes from the mod's registry.
 */
package com.lorvavex.createlink.content.wireless;

import com.simibubi.create.AllShapes;
import com.simibubi.create.foundation.block.IBE;
import com.lorvavex.createlink.CreateLink;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A plate on the face of another block. RECEIVER is set by the block entity while the block
 * behind has a usable filter slot.
 */
public class WirelessFilterLinkBlock extends Block implements IBE<WirelessFilterLinkBlockEntity> {
    // Create's frequency slot reads this very property object.
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    /**
     * A property object separate from the setting link's RECEIVER, though both are named
     * "receiver"; each can only be used on states of its own block.
     */
    public static final BooleanProperty RECEIVER = BooleanProperty.create("receiver");

    public WirelessFilterLinkBlock(Properties properties) {
        super(properties);
        // A new link starts with RECEIVER false, as a sender, until its block entity finds a
        // usable filter slot behind it.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.UP).setValue(RECEIVER, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // setValue on FACING or RECEIVER only works for properties added here.
        builder.add(FACING, RECEIVER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The link faces away from the clicked block, which then sits behind it.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Same bridge shape as the other plates, turned to lie against the block behind.
        return AllShapes.REDSTONE_BRIDGE.get(state.getValue(FACING));
    }

    @Override
    public Class<WirelessFilterLinkBlockEntity> getBlockEntityClass() {
        return WirelessFilterLinkBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends WirelessFilterLinkBlockEntity> getBlockEntityType() {
        // Looked up when needed, so the mod's registration has to have run first.
        return CreateLink.WIRELESS_FILTER_LINK_BLOCK_ENTITY.get();
    }
}
