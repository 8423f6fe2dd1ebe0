/*
 * Checks synchronizers on the server. Every synchronizer tuned to the same frequency item shares
 * one power value, and picking a value on any one of their boards sets it. A shared helper places
 * each synchronizer on top of (x,0,0), ticks once and then clicks its frequency slot. Power is
 * clamped to 0..15, and the POWERED state follows whether power is nonzero. A new or loaded member
 * adopts the power its channel already holds.
 */
package com.lorvavex.createlink.content.wireless;

import static com.lorvavex.createlink.GameFixture.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvavex.createlink.CreateLink;
import com.lorvavex.createlink.GameFixture;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class SignalSynchronizerTest {

    @Test
    void pickSetsPowerOnEverySynchronizerOfTheFrequency() {
        ServerLevel level = GameFixture.level();
        BlockPos first = synchronizer(level, 0, citrine());
        BlockPos second = synchronizer(level, 8, citrine());
        // Only the first is picked, yet both report 9, and the weak signal toward north is 9 as
        // well.
        pick(new Player(level), first, 0, 9, false);
        for (BlockPos pos : List.of(first, second)) {
            assertEquals(9, power(level, pos));
            assertTrue(powered(level, pos));
            assertEquals(9, level.getBlockState(pos).getSignal(level, pos, Direction.NORTH));
        }
    }

    @Test
    void boardClampsPowerAndIsRefusedWithoutFrequency() {
        ServerLevel level = GameFixture.level();
        BlockPos linked = synchronizer(level, 0, citrine());
        BlockPos bare = synchronizer(level, 4, ItemStack.EMPTY);
        Player player = new Player(level);
        // Picking 20 stores 15, and picking -3 stores 0, which also clears POWERED.
        pick(player, linked, 0, 20, false);
        assertEquals(15, power(level, linked));
        pick(player, linked, 0, -3, false);
        assertEquals(0, power(level, linked));
        assertFalse(powered(level, linked));
        // A synchronizer with no frequency opens no board, keeps power 0 and shows WARN.
        assertNull(pick(player, bare, 0, 9, false));
        assertEquals(0, power(level, bare));
        assertEquals("WARN", GameFixture.behaviour(level, bare, SignalSynchronizerBehaviour.class).getDisplayText());
    }

    @Test
    void newMemberAdoptsPowerAndClearingFrequencyDropsIt() {
        ServerLevel level = GameFixture.level();
        BlockPos first = synchronizer(level, 0, citrine());
        pick(new Player(level), first, 0, 7, false);
        // Joins after the channel is already at 7, so it adopts 7 as soon as it is tuned.
        BlockPos joined = synchronizer(level, 4, citrine());
        assertEquals(7, power(level, joined));
        assertTrue(powered(level, joined));
        // An empty hand on the frequency slot untunes joined. Its power drops to 0, while first
        // keeps 7.
        GameFixture.click(new Player(level), joined, GameFixture.FREQUENCY_SLOT, ItemStack.EMPTY);
        assertEquals(0, power(level, joined));
        assertFalse(powered(level, joined));
        assertEquals(7, power(level, first));
    }

    @Test
    void directSignalOnlyIntoMountAndNeighboursTold() {
        ServerLevel level = GameFixture.level();
        // A Recorder block records every position whose neighborChanged fires. below is two blocks
        // under the synchronizer, so its entry shows that the mount's neighbours are updated too.
        Recorder recorder = new Recorder();
        BlockPos mount = new BlockPos(0, 0, 0), below = new BlockPos(0, -1, 0);
        level.setBlock(mount, recorder.defaultBlockState(), 3);
        level.setBlock(below, recorder.defaultBlockState(), 3);
        BlockPos pos = synchronizer(level, 0, citrine());
        Player player = new Player(level);
        pick(player, pos, 0, 9, false);
        BlockState state = level.getBlockState(pos);
        assertTrue(state.isSignalSource());
        for (Direction side : Direction.values())
            assertEquals(side == Direction.UP ? 9 : 0, state.getDirectSignal(level, pos, side));
        // Cleared after the first pick, so only updates caused by the change from 9 to 5 are
        // counted.
        recorder.told.clear();
        pick(player, pos, 0, 5, false);
        assertTrue(recorder.told.containsAll(List.of(mount, below)));
    }

    @Test
    void powerSurvivesSaveLoadAndALoadedMemberJoinsItsChannel() {
        ServerLevel level = GameFixture.level();
        BlockPos pos = synchronizer(level, 0, citrine());
        pick(new Player(level), pos, 0, 9, false);
        // The saved tag holds power 9 and the citrine frequency. It is loaded into fresh levels
        // and then ticked, so the entity registers its channel.
        CompoundTag tag = level.getBlockEntity(pos).saveWithoutMetadata(level.registryAccess());
        ServerLevel other = GameFixture.level();
        BlockPos copy = GameFixture.place(other, CreateLink.SIGNAL_SYNCHRONIZER.get(), pos, Direction.UP);
        other.getBlockEntity(copy).loadWithComponents(tag, other.registryAccess());
        other.tickBlockEntities();
        assertEquals(9, power(other, copy));
        assertTrue(powered(other, copy));
        // Loaded into a world whose channel already holds another power, it joins and adopts that power.
        ServerLevel third = GameFixture.level();
        pick(new Player(third), synchronizer(third, 4, citrine()), 0, 4, false);
        BlockPos joined = GameFixture.place(third, CreateLink.SIGNAL_SYNCHRONIZER.get(), pos, Direction.UP);
        third.getBlockEntity(joined).loadWithComponents(tag, third.registryAccess());
        third.tickBlockEntities();
        // The channel's existing power of 4 wins over the saved 9.
        assertEquals(4, power(third, joined));
    }

    private static BlockPos synchronizer(ServerLevel level, int x, ItemStack frequency) {
        BlockPos pos = GameFixture.place(level, CreateLink.SIGNAL_SYNCHRONIZER.get(), new BlockPos(x, 0, 0), Direction.UP);
        level.tickBlockEntities();
        GameFixture.click(new Player(level), pos, GameFixture.FREQUENCY_SLOT, frequency);
        return pos;
    }

    private static int power(ServerLevel level, BlockPos pos) {
        return ((SignalSynchronizerBlockEntity) level.getBlockEntity(pos)).getPower();
    }

    private static boolean powered(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getValue(SignalSynchronizerBlock.POWERED);
    }

    private static ItemStack citrine() {
        return new ItemStack(CreateLink.CITRINE.get());
    }

    /**
     * A plain block whose neighborChanged only appends its own position. The list belongs to this
     * instance and is shared by both blocks it is placed as.
     */
    private static final class Recorder extends Block {
        final List<BlockPos> told = new ArrayList<>();

        Recorder() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moved) {
            told.add(pos);
        }
    }
}
