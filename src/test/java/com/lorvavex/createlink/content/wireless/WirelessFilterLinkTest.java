/*
 * Checks filter links. Receiver links sit against filtering blocks, and a link standing free on
 * the same frequency acts as sender. Clicking the sender's second slot with an item copies that
 * item as filter into every matching receiver. Its amount board sets count and up-to mode on all
 * of them. network() builds the common layout: filtered blocks at A and B with links on their east
 * face, and a sender on top of (0,0,8), followed by one tick. The sender keeps a network snapshot,
 * which is saved with the entity.
 */
package com.lorvavex.createlink.content.wireless;

import static com.lorvavex.createlink.GameFixture.SECOND_SLOT;
import static com.lorvavex.createlink.GameFixture.click;
import static com.lorvavex.createlink.GameFixture.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvavex.createlink.CreateLink;
import com.lorvavex.createlink.GameFixture;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.SidedFilteringBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

class WirelessFilterLinkTest {
    /**
     * The two filtered blocks that network() creates. assertAmount checks both of them.
     */
    private static final BlockPos A = new BlockPos(0, 0, 0), B = new BlockPos(4, 0, 0);
    /**
     * Stacks only to 16, so a filter of it gives the amount board a maximum of 16.
     */
    private static final Item SIXTEEN = new Item(new Item.Properties().stacksTo(16));

    @Test
    void clickWithItemSetsFilterOnEveryReceiver() {
        ServerLevel level = GameFixture.level();
        BlockPos sender = network(level, GameFixture.DEPOT, GameFixture.DEPOT);
        ItemStack held = polished();
        held.setCount(5);
        // A held stack of 5 gives each filter a count of 1, and the player's stack keeps all 5.
        click(new Player(level), sender, SECOND_SLOT, held);
        for (BlockPos target : List.of(A, B)) {
            assertTrue(filter(level, target).getFilter().is(CreateLink.POLISHED_CITRINE.get()));
            assertEquals(1, filter(level, target).getFilter().getCount());
        }
        assertEquals(5, held.getCount());
    }

    @Test
    void clickRefusesWrenchAndArmAndEmptyHandClears() {
        ServerLevel level = GameFixture.level();
        BlockPos sender = network(level, GameFixture.DEPOT, GameFixture.DEPOT);
        Player player = new Player(level);
        click(player, sender, SECOND_SLOT, polished());
        // A wrench and a mechanical arm are both refused and leave the polished filter in place.
        // An empty hand then clears both receivers.
        for (ItemStack refused : List.of(AllItems.WRENCH.asStack(), AllBlocks.MECHANICAL_ARM.asStack())) {
            click(player, sender, SECOND_SLOT, refused);
            assertTrue(filter(level, A).getFilter().is(CreateLink.POLISHED_CITRINE.get()));
        }
        click(player, sender, SECOND_SLOT, ItemStack.EMPTY);
        assertTrue(filter(level, A).getFilter().isEmpty());
        assertTrue(filter(level, B).getFilter().isEmpty());
    }

    @Test
    void amountBoardSetsCountAndModeOnEveryReceiver() {
        ServerLevel level = GameFixture.level();
        BlockPos sender = network(level, GameFixture.DEPOT, GameFixture.DEPOT);
        Player player = new Player(level);
        click(player, sender, SECOND_SLOT, new ItemStack(SIXTEEN));
        // Row 1 sets an exact count of 12. Row 0 with 5 turns on up-to mode with count 5.
        assertEquals(16, pick(player, sender, 1, 12, false).maxValue());
        assertAmount(level, 12, false);
        pick(player, sender, 0, 5, false);
        assertAmount(level, 5, true);
    }

    @Test
    void amountBoardRefusedWithoutCountOrWhileUnavailable() {
        ServerLevel level = GameFixture.level();
        // a counted and an uncounted slot on one frequency do not match: the sender is unavailable
        BlockPos sender = network(level, GameFixture.DEPOT, GameFixture.CHUTE);
        Player player = new Player(level);
        assertNull(pick(player, sender, 1, 12, false));
        click(player, sender, SECOND_SLOT, polished());
        // The refused click leaves the depot at count 64 with no filter.
        assertEquals(64, filter(level, A).count);
        assertTrue(filter(level, A).getFilter().isEmpty());
        assertTrue(filter(level, B).getFilter().isEmpty());
        BlockPos chute = new BlockPos(8, 0, 0);
        // A second network on polished citrine with only a chute receiver. Setting an item works
        // there, but the chute has no count, so the amount board stays refused.
        link(level, GameFixture.CHUTE, chute, Direction.EAST, polished());
        BlockPos chuteSender = link(level, null, new BlockPos(8, 0, 8), Direction.UP, polished());
        level.tickBlockEntities();
        click(player, chuteSender, SECOND_SLOT, new ItemStack(CreateLink.CITRINE.get()));
        assertTrue(filter(level, chute).getFilter().is(CreateLink.CITRINE.get()));
        assertNull(pick(player, chuteSender, 1, 12, false));
    }

    @Test
    void sidedFilterIsNarrowedToTheTouchingFace() {
        ServerLevel level = GameFixture.level();
        // Two links on one funnel. Only the north link becomes a receiver. Clicking the east one
        // filters only the funnel's north side, and south stays empty.
        BlockPos north = link(level, GameFixture.FUNNEL, A, Direction.NORTH, citrine());
        BlockPos east = link(level, GameFixture.FUNNEL, A, Direction.EAST, citrine());
        level.tickBlockEntities();
        assertTrue(entity(level, north).isReceiverMode());
        assertFalse(entity(level, east).isReceiverMode());
        click(new Player(level), east, SECOND_SLOT, polished());
        SidedFilteringBehaviour funnel = GameFixture.behaviour(level, A, SidedFilteringBehaviour.class);
        assertTrue(funnel.get(Direction.NORTH).getFilter().is(CreateLink.POLISHED_CITRINE.get()));
        assertTrue(funnel.get(Direction.SOUTH).getFilter().isEmpty());
    }

    @Test
    void receiverEditedOnTheSpotPassesFilterCountAndMode() {
        ServerLevel level = GameFixture.level();
        network(level, GameFixture.DEPOT, GameFixture.DEPOT);
        filter(level, A).setFilter(polished());
        level.tickBlockEntities();
        // B's link ticks after A's, and both filters already hold an item
        FilteringBehaviour edited = filter(level, B);
        edited.setFilter(citrine());
        // ValueSettings(1, 8) on B reaches A as count 8, exact. ValueSettings(0, 16) then reaches
        // it as 16, up to, the same row mapping the amount board uses.
        edited.setValueSettings(null, new ValueSettings(1, 8), false);
        level.tickBlockEntities();
        assertTrue(filter(level, A).getFilter().is(CreateLink.CITRINE.get()));
        assertAmount(level, 8, false);
        edited.setValueSettings(null, new ValueSettings(0, 16), false);
        level.tickBlockEntities();
        assertAmount(level, 16, true);
    }

    @Test
    void snapshotWithFilterSurvivesSaveLoad() {
        ServerLevel level = GameFixture.level();
        BlockPos sender = network(level, GameFixture.DEPOT, GameFixture.DEPOT);
        click(new Player(level), sender, SECOND_SLOT, polished());
        WirelessFilterLinkBlockEntity.NetworkSnapshot sent = entity(level, sender).getSnapshot();
        level.tickBlockEntities();
        // a tick with no edit sends nothing: the snapshot is kept, not replaced by an equal one
        assertSame(sent, entity(level, sender).getSnapshot());
        // Loaded into a link in a fresh level, the snapshot must still be available and hold the
        // polished filter.
        CompoundTag tag = entity(level, sender).saveWithoutMetadata(level.registryAccess());
        ServerLevel other = GameFixture.level();
        WirelessFilterLinkBlockEntity loaded = entity(other, GameFixture.place(other, CreateLink.WIRELESS_FILTER_LINK.get(), A, Direction.UP));
        loaded.loadWithComponents(tag, other.registryAccess());
        assertTrue(loaded.getSnapshot().isAvailable());
        assertTrue(loaded.getSnapshot().descriptor().filter().is(CreateLink.POLISHED_CITRINE.get()));
        // Compared by string form, because the descriptor holds an ItemStack, and ItemStack has no
        // value-based equals.
        assertEquals(entity(level, sender).getSnapshot().toString(), loaded.getSnapshot().toString());
    }

    private static BlockPos network(ServerLevel level, Block first, Block second) {
        link(level, first, A, Direction.EAST, citrine());
        link(level, second, B, Direction.EAST, citrine());
        BlockPos sender = link(level, null, new BlockPos(0, 0, 8), Direction.UP, citrine());
        level.tickBlockEntities();
        return sender;
    }

    /**
     * A null content leaves the anchor empty, which makes the link a free-standing sender. Each
     * link is tuned right after it is placed.
     */
    private static BlockPos link(ServerLevel level, Block content, BlockPos at, Direction face, ItemStack frequency) {
        if (content != null)
            level.setBlock(at, content.defaultBlockState(), 3);
        BlockPos link = GameFixture.place(level, CreateLink.WIRELESS_FILTER_LINK.get(), at, face);
        click(new Player(level), link, GameFixture.FREQUENCY_SLOT, frequency);
        return link;
    }

    private static WirelessFilterLinkBlockEntity entity(ServerLevel level, BlockPos pos) {
        return (WirelessFilterLinkBlockEntity) level.getBlockEntity(pos);
    }

    private static FilteringBehaviour filter(ServerLevel level, BlockPos pos) {
        return GameFixture.behaviour(level, pos, FilteringBehaviour.class);
    }

    /**
     * Checks count and up-to mode on the filters at both A and B.
     */
    private static void assertAmount(ServerLevel level, int count, boolean upTo) {
        for (BlockPos target : List.of(A, B)) {
            assertEquals(count, filter(level, target).count);
            assertEquals(upTo, filter(level, target).upTo);
        }
    }

    private static ItemStack citrine() {
        return new ItemStack(CreateLink.CITRINE.get());
    }

    private static ItemStack polished() {
        return new ItemStack(CreateLink.POLISHED_CITRINE.get());
    }
}
