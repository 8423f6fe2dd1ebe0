/*
 * Defines a redstone source plate mounted on another block's face. Its state holds FACING and
 * POWERED, while the strength itself comes from the SignalSynchronizerBlockEntity at the same
 * position. getSignal returns that strength on every side only while POWERED is true and the
 * entity is present, and returns 0 otherwise; getDirectSignal passes the same value only in the
 * FACING direction. Placement sets FACING to the clicked face, and the outline reuses Create's
 * redstone bridge shape for that facing.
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
 * A plate on the face of another block that emits its channel's power while POWERED.
 */
public class SignalSynchronizerBlock extends Block implements IBE<SignalSynchronizerBlockEntity> {

	// Create's frequency slot reads this very property object.
	public static final DirectionProperty FACING = BlockStateProperties.FACING;
	/**
	 * False in the default state, so a new plate emits 0 until POWERED is set, whatever power its
	 * entity holds.
	 */
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

	public SignalSynchronizerBlock(Properties properties) {
		super( properties );
		// UP is the default facing; placement replaces it with the clicked face.
		registerDefaultState( this.stateDefinition.any().setValue( FACING, Direction.UP ).setValue( POWERED, false ) );
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be added here, or setValue on them throws for this block's states.
		builder.add( FACING, POWERED );
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The synchronizer faces away from the clicked block, which then sits behind it.
		return defaultBlockState().setValue( FACING, context.getClickedFace() );
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Create's redstone bridge shape, looked up per facing so the plate lies flat against the
		// block behind it.
		return AllShapes.REDSTONE_BRIDGE.get( state.getValue( FACING ) );
	}

	@Override
	protected boolean isSignalSource(BlockState state) {
		// Always true, so neighbours ask getSignal for a value instead of skipping this block.
		return true;
	}

	@Override
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		// Returns 0 when POWERED is false or the position holds no synchronizer entity; otherwise
		// every side gets the same power, so POWERED with power 9 gives 9 on all sides.
		if (!state.getValue( POWERED ) || !(level.getBlockEntity( pos ) instanceof SignalSynchronizerBlockEntity blockEntity)) {
			return 0;
		}
		return blockEntity.getPower();
	}

	/**
	 * With FACING UP, a query with direction UP returns the power and every other direction
	 * returns 0, whatever POWERED says.
	 */
	@Override
	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		// Strong power goes only into the block behind, so that block passes the signal on.
		return direction == state.getValue( FACING ) ? getSignal( state, level, pos, direction ) : 0;
	}

	@Override
	public Class<SignalSynchronizerBlockEntity> getBlockEntityClass() {
		return SignalSynchronizerBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends SignalSynchronizerBlockEntity> getBlockEntityType() {
		// The type comes from the mod's registry entry, which must already be registered when a
		// block entity is made.
		return CreateLink.SIGNAL_SYNCHRONIZER_BLOCK_ENTITY.get();
	}
}
