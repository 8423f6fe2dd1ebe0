/*
 * Checks setting links. A link placed on a block that has a scroll value becomes a receiver, and
 * one with nothing usable behind it is a sender. A sender's snapshot describes the receivers on
 * its frequency. When the receivers are of different kinds, the snapshot becomes a conflict.
 * Picking on the sender's board sets the value on every receiver and records one sound at the
 * sender. Editing a receiver directly is copied to the other receivers on its frequency. Helpers
 * place targets at (x,0,0) with put() and links on top of them with link(). Ticks always come in
 * pairs, and snapshots are read after both.
 */
package com.lorvavex.createlink.content.wireless;

import static com.lorvavex.createlink.GameFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvavex.createlink.CreateLink;
import com.lorvavex.createlink.content.wireless.WirelessSettingLinkBlockEntity.NetworkSnapshot;
import com.lorvavex.createlink.content.wireless.WirelessSettingLinkBlockEntity.RemoteTargetDescriptor;
import com.simibubi.create.content.kinetics.motor.KineticScrollValueBehaviour;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter.ScrollOptionSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import org.junit.jupiter.api.Test;

class WirelessSettingLinkTest {
    /**
     * A single Probe block serves every test, so its block-entity type is built once.
     */
    private static final Probe PROBE = new Probe();

    @Test
    void pickOnSenderSetsReceiverTarget() {
        ServerLevel level = level();
        BlockPos motor = put(level, MOTOR, 0);
        link(level, motor, citrine());
        BlockPos sender = link(level, new BlockPos(0, 0, 4), citrine());
        tick(level);
        assertNotNull(pick(new Player(level), sender, 1, 100, false));
        assertEquals(100, value(level, motor));
        // level.sounds records each sound as its location, a space, and the position where it was
        // played.
        assertEquals(List.of(SoundEvents.ITEM_FRAME_ADD_ITEM.getLocation() + " " + sender), level.sounds);
    }

    @Test
    void modeFollowsTheBlockBehind() {
        ServerLevel level = level();
        BlockPos behind = new BlockPos(0, 0, 0);
        // Placed with nothing behind and never tuned. It turns receiver only while a block with a
        // scroll value sits behind it, which rules out the depot and air.
        BlockPos link = link(level, behind, null);
        tick(level);
        assertFalse(receiver(level, link));
        put(level, DEPOT, 0);
        tick(level);
        assertFalse(receiver(level, link));
        put(level, COUNTER, 0);
        tick(level);
        assertTrue(receiver(level, link));
        level.setBlock(behind, Blocks.AIR.defaultBlockState(), 3);
        tick(level);
        assertFalse(receiver(level, link));
    }

    @Test
    void senderSnapshotDescribesMatchingReceivers() {
        ServerLevel level = level();
        BlockPos bare = link(level, new BlockPos(0, 0, 4), null);
        // bare stays untuned. The counters behind the fourth and fifth links are on another
        // frequency or none, so only the motor link matches.
        WirelessSettingLinkBlockEntity sender = be(level, link(level, new BlockPos(2, 0, 4), citrine()));
        WirelessSettingLinkBlockEntity first = be(level, link(level, put(level, MOTOR, 0), citrine()));
        link(level, put(level, COUNTER, 2), new ItemStack(CreateLink.POLISHED_CITRINE.get()));
        link(level, put(level, COUNTER, 8), null);
        tick(level);
        assertEquals(NetworkSnapshot.empty(), be(level, bare).getSnapshot());
        assertEquals(NetworkSnapshot.available(first.describeAttachedTarget(), 1), sender.getSnapshot());
        ItemStack five = citrine();
        five.setCount(5);
        // A frequency stack of 5 still tunes to citrine, so it adds a second receiver of the same
        // kind.
        link(level, put(level, MOTOR, 4), five);
        tick(level);
        assertTrue(sender.getSnapshot().isAvailable());
        assertEquals(2, sender.getSnapshot().receiverCount());
        BlockPos counter = put(level, COUNTER, 6);
        // A counter next to two motors on one frequency makes a conflict, and the remote slot
        // shows WARN.
        link(level, counter, citrine());
        tick(level);
        assertTrue(sender.getSnapshot().isConflict());
        assertFalse(sender.getSnapshot().isAvailable());
        assertEquals("WARN", sender.getRemoteSettingBehaviour().getDisplayText());
        // Clears every target put placed at x 0 to 8. With no receivers left the snapshot is empty
        // and the slot shows NONE.
        for (int x = 0; x <= 8; x += 2) {
            level.setBlock(new BlockPos(x, 0, 0), Blocks.AIR.defaultBlockState(), 3);
        }
        tick(level);
        assertEquals(NetworkSnapshot.empty(), sender.getSnapshot());
        assertEquals("NONE", sender.getRemoteSettingBehaviour().getDisplayText());
    }

    @Test
    void remoteBoardFollowsTheTargetKind() {
        ServerLevel level = level();
        Player player = new Player(level);
        BlockPos motor = put(level, MOTOR, 0), counter = put(level, COUNTER, 2), selector = put(level, SELECTOR, 4);
        link(level, motor, citrine());
        link(level, counter, new ItemStack(CreateLink.POLISHED_CITRINE.get()));
        link(level, selector, new ItemStack(CreateLink.WIRELESS_TUBE.get()));
        BlockPos kinetic = link(level, new BlockPos(0, 0, 4), citrine());
        BlockPos generic = link(level, new BlockPos(2, 0, 4), new ItemStack(CreateLink.POLISHED_CITRINE.get()));
        BlockPos options = link(level, new BlockPos(4, 0, 4), new ItemStack(CreateLink.WIRELESS_TUBE.get()));
        tick(level);
        RemoteTargetDescriptor described = be(level, kinetic).getSnapshot().descriptor();
        // The motor's own board, built with null arguments, is the reference for the text
        // formatting.
        ValueSettingsBoard own = behaviour(level, motor, KineticScrollValueBehaviour.class).createBoard(null, null);
        assertEquals(List.of("⟳", "⟲"), described.rows());
        assertEquals(text(own, 1, 5), described.format(new ValueSettings(1, 5)));
        // A kinetic target gives two rows, a maximum of 256, and row 1 value 5 shown as "5 ⟲".
        ValueSettingsBoard board = pick(player, kinetic, 1, 5, false);
        assertEquals(List.of("⟳", "⟲"), board.rows().stream().map(Component::getString).toList());
        assertEquals(256, board.maxValue());
        assertEquals("5 ⟲", text(board, 1, 5));
        // The counter gives a single Value row with maximum 16, and the pick sets it to 7.
        board = pick(player, generic, 0, 7, false);
        assertEquals(List.of("Value"), board.rows().stream().map(Component::getString).toList());
        assertEquals(16, board.maxValue());
        assertEquals("7", text(board, 0, 7));
        assertEquals(7, value(level, counter));
        // The selector board uses the option formatter and matches the selector's own text. The
        // sender slot shows that same text and an icon.
        board = pick(player, options, 0, 1, false);
        String shown = text(behaviour(level, selector, ScrollOptionBehaviour.class).createBoard(null, null), 0, 1);
        assertEquals(shown, text(board, 0, 1));
        assertInstanceOf(ScrollOptionSettingsFormatter.class, board.formatter());
        assertEquals(1, value(level, selector));
        WirelessSettingLinkScrollBehaviour slot = be(level, options).getRemoteSettingBehaviour();
        assertEquals(shown, slot.getDisplayText());
        assertEquals(Mode.SLOW.getIcon(), slot.getDisplayIcon());
    }

    @Test
    void pickPassesPlayerAndCtrlOnlyWhileAvailable() {
        ServerLevel level = level();
        Player player = new Player(level);
        BlockPos probe = put(level, PROBE, 0);
        link(level, probe, citrine());
        BlockPos sender = link(level, new BlockPos(0, 0, 4), citrine());
        BlockPos bare = link(level, new BlockPos(2, 0, 4), null);
        tick(level);
        // An untuned link opens no board.
        assertNull(pick(player, bare, 0, 2, false));
        pick(player, sender, 0, 3, true);
        ProbeEntity seen = (ProbeEntity) level.getBlockEntity(probe);
        assertSame(player, seen.player);
        assertTrue(seen.ctrl);
        // A FakePlayer reaches the target as a null player with ctrl false. After two picks there
        // are two sounds and the probe holds 4.
        pick(new FakePlayer(level), sender, 0, 4, false);
        assertNull(seen.player);
        assertFalse(seen.ctrl);
        assertEquals(List.of(2, 4), List.of(level.sounds.size(), value(level, probe)));
        BlockPos counter = put(level, COUNTER, 2);
        // A counter joins the probe's frequency and causes a conflict. The pick is refused, and no
        // sound, probe value or counter value changes.
        link(level, counter, citrine());
        tick(level);
        assertNull(pick(player, sender, 0, 6, false));
        assertEquals(List.of(2, 4, 0), List.of(level.sounds.size(), value(level, probe), value(level, counter)));
        level.setBlock(counter, Blocks.AIR.defaultBlockState(), 3);
        tick(level);
        // The probe is removed without a tick, so the sender's snapshot still counts it.
        level.setBlock(probe, Blocks.AIR.defaultBlockState(), 3);
        // the stale snapshot still lets the board open, but the fresh one finds no receiver
        assertNotNull(pick(player, sender, 0, 5, false));
        assertEquals(2, level.sounds.size());
        assertFalse(be(level, sender).getSnapshot().isAvailable());
    }

    @Test
    void receiverEditReachesOnlyTheOtherReceivers() {
        ServerLevel level = level();
        BlockPos a = put(level, PROBE, 0), b = put(level, PROBE, 2);
        link(level, a, citrine());
        link(level, b, citrine());
        tick(level);
        // The edit on a reaches b, while a's own setValueSettings is never called back.
        behaviour(level, a, ScrollValueBehaviour.class).setValue(5);
        tick(level);
        assertEquals(5, value(level, b));
        assertEquals(0, ((ProbeEntity) level.getBlockEntity(a)).calls);
        BlockPos c = put(level, PROBE, 4);
        // c holds 7 before it is tuned. After joining, it keeps 7 and a and b keep 5, so joining
        // neither adopts nor pushes a value.
        behaviour(level, c, ScrollValueBehaviour.class).setValue(7);
        link(level, c, citrine());
        tick(level);
        assertEquals(List.of(5, 5, 7), List.of(value(level, a), value(level, b), value(level, c)));
        BlockPos swapped = put(level, COUNTER, 6), motor = put(level, MOTOR, 8);
        link(level, swapped, new ItemStack(CreateLink.POLISHED_CITRINE.get()));
        link(level, motor, new ItemStack(CreateLink.POLISHED_CITRINE.get()));
        tick(level);
        // The counter behind swapped is replaced by a motor. That motor's value, set before the
        // next tick, never reaches the other motor on polished citrine.
        put(level, MOTOR, 6);
        behaviour(level, swapped, ScrollValueBehaviour.class).setValue(-30);
        tick(level);
        assertEquals(0, value(level, motor));
    }

    /**
     * The snapshot must survive both a save and load and the client update tag.
     */
    @Test
    void snapshotSurvivesSaveAndReachesTheClient() {
        ServerLevel level = level();
        BlockPos selector = put(level, SELECTOR, 0);
        behaviour(level, selector, ScrollValueBehaviour.class).setValue(1);
        link(level, selector, citrine());
        WirelessSettingLinkBlockEntity sender = be(level, link(level, new BlockPos(0, 0, 4), citrine()));
        tick(level);
        assertTrue(sender.getSnapshot().isAvailable());
        var loaded = new WirelessSettingLinkBlockEntity(sender.getBlockPos(), sender.getBlockState());
        loaded.loadWithComponents(sender.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(sender.getSnapshot(), loaded.getSnapshot());
        var client = new WirelessSettingLinkBlockEntity(sender.getBlockPos(), sender.getBlockState());
        client.handleUpdateTag(sender.getUpdateTag(level.registryAccess()), level.registryAccess());
        assertEquals(sender.getSnapshot(), client.getSnapshot());
    }

    /**
     * Two ticks per step. The assertions that follow expect the state after both.
     */
    private static void tick(Level level) {
        level.tickBlockEntities();
        level.tickBlockEntities();
    }

    private static ItemStack citrine() {
        return new ItemStack(CreateLink.CITRINE.get());
    }

    /**
     * The block goes on top of (x,-1,0), so targets end up at (x,0,0) and links on top of them at
     * y 1.
     */
    private static BlockPos put(Level level, Block block, int x) {
        return place(level, block, new BlockPos(x, -1, 0), Direction.UP);
    }

    /**
     * A null frequency leaves the link untuned. Otherwise each link clicks its frequency slot with
     * a new Player.
     */
    private static BlockPos link(Level level, BlockPos behind, ItemStack frequency) {
        BlockPos pos = place(level, CreateLink.WIRELESS_SETTING_LINK.get(), behind, Direction.UP);
        if (frequency != null) {
            click(new Player(level), pos, FREQUENCY_SLOT, frequency);
        }
        return pos;
    }

    private static WirelessSettingLinkBlockEntity be(Level level, BlockPos pos) {
        return (WirelessSettingLinkBlockEntity) level.getBlockEntity(pos);
    }

    private static boolean receiver(Level level, BlockPos pos) {
        return level.getBlockState(pos).getValue(WirelessSettingLinkBlock.RECEIVER);
    }

    private static int value(Level level, BlockPos pos) {
        return behaviour(level, pos, ScrollValueBehaviour.class).getValue();
    }

    /**
     * Formats one row and value through the board's own formatter.
     */
    private static String text(ValueSettingsBoard board, int row, int value) {
        return board.formatter().format(new ValueSettings(row, value)).getString();
    }

    /**
     * Test block with its own entity type, built once per Probe with no data fixer.
     */
    private static final class Probe extends Block implements IBE<ProbeEntity> {
        private final BlockEntityType<ProbeEntity> type = BlockEntityType.Builder.of(ProbeEntity::new, this).build(null);

        Probe() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        public Class<ProbeEntity> getBlockEntityClass() {
            return ProbeEntity.class;
        }

        @Override
        public BlockEntityType<ProbeEntity> getBlockEntityType() {
            return type;
        }
    }

    // A target that records the player and ctrl it was set with.
    private static final class ProbeEntity extends SmartBlockEntity {
        private Player player;
        private boolean ctrl;
        /**
         * Counts each call to setValueSettings, so the receiver checks can prove that a target was
         * never written to.
         */
        private int calls;

        ProbeEntity(BlockPos pos, BlockState state) {
            super(PROBE.type, pos, state);
        }

        @Override
        public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
            // The value slot is anchored at the centre of the south face.
            ValueBoxTransform.Sided slot = new ValueBoxTransform.Sided() {
                @Override
                protected Vec3 getSouthLocation() {
                    return new Vec3(.5, .5, 1);
                }
            };
            // Records the player, ctrl and call count, then delegates, so the value is still
            // stored. Values are limited to 0..9.
            behaviours.add(new ScrollValueBehaviour(Component.literal("Probe"), this, slot) {
                @Override
                public void setValueSettings(Player by, ValueSettings settings, boolean ctrlDown) {
                    player = by;
                    ctrl = ctrlDown;
                    calls++;
                    super.setValueSettings(by, settings, ctrlDown);
                }
            }.between(0, 9));
        }
    }
}
