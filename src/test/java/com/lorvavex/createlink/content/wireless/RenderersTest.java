/*
 * Exercises the client renderers of the three wireless blocks. Blocks are built and tuned in a
 * server level. Every placed position, with its block-entity update tag, is then copied into a
 * fresh client level. Each entity is rendered there, and the recorded draw calls are compared.
 * Hover checks aim the client hit result at one value slot and tick all three renderers. They then
 * read the value boxes that the Outliner keeps under (key, position) pairs, and the last hover
 * tooltip. Expected mod text comes from the mod's en_us lang file, and Create's text comes from
 * the loaded Language.
 */
package com.lorvavex.createlink.content.wireless;

import static com.lorvavex.createlink.CreateLink.*;
import static com.lorvavex.createlink.GameFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;
import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBox;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RenderersTest {
    /**
     * N, S and Y are lang key prefixes used with lang(). C is the draw record expected when a link
     * is tuned to citrine.
     */
    private static final String N = "wireless_filter_link.", S = "wireless_setting_link.", Y = "signal_synchronizer.", C = "item create_link:citrine";
    /**
     * Holds every anchor and every new position, in placement order. client() mirrors exactly
     * these, so a block placed any other way is missing from the client level.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test method by default, so each test starts with its own
     * empty level and an empty placed list.
     */
    private final ServerLevel level = level();

    /**
     * Clears the client singletons, which outlive a single test. hover() calls it too, so each
     * hover only sees the boxes and tooltip that it produced.
     */
    @BeforeEach
    void reset() {
        Outliner.getInstance().outlines.clear();
        CreateClient.VALUE_SETTINGS_HANDLER.lastHoverTip = null;
        Minecraft.getInstance().level = null;
        Minecraft.getInstance().hitResult = null;
    }

    @Test
    void synchronizerDrawsFrequencyAndShowsSlots() throws Exception {
        // The synchronizer sits on top of (0,0,0). Tuning it with citrine makes it draw only its
        // frequency item.
        BlockPos pos = at(SIGNAL_SYNCHRONIZER.get(), 0, 0);
        tune(CITRINE.get(), pos);
        var client = client();
        assertEquals(List.of(C), draw(client, pos));
        hover(client, pos, FREQUENCY_SLOT);
        // Hovering the frequency slot leaves two outlines: the frequency box and the signal
        // strength box.
        assertEquals(2, Outliner.getInstance().outlines.size());
        ValueBox frequency = box("signal_frequency", pos);
        assertTrue(!frequency.passive && frequency.wide && box("signal_strength", pos).passive);
        assertEquals(Direction.UP, frequency.getParams().highlightedFace);
        tip(lang(Y + "frequency"), lang(Y + "frequency_replace"));
    }

    @Test
    void synchronizerWithoutFrequencyWarns() throws Exception {
        BlockPos pos = at(SIGNAL_SYNCHRONIZER.get(), 0, 0);
        // One tick without tuning, so the entity exists but has no frequency. It then draws
        // nothing, and its signal box reads WARN.
        level.tickBlockEntities();
        var client = client();
        assertEquals(List.of(), draw(client, pos));
        hover(client, pos, SECOND_SLOT);
        var signal = (ValueBox.TextValueBox) box("signal_strength", pos);
        assertEquals("WARN", signal.text.getString());
        assertFalse(signal.passive || signal.wide);
        assertFalse(box("signal_frequency", pos).wide);
        // The third tooltip line is the current power, 0.
        tip(lang(Y + "signal_strength"), lang(Y + "frequency_required"), "0");
    }

    @Test
    void settingLinkSecondSlotFollowsMode() throws Exception {
        Block link = WIRELESS_SETTING_LINK.get();
        // The four targets are two blocks apart on x. The second counter is set to 5 and the
        // selector to option 1 before any link is attached.
        BlockPos motor = at(MOTOR, 0, 0), counter = at(COUNTER, 2, 0), five = at(COUNTER, 4, 0), selector = at(SELECTOR, 6, 0);
        behaviour(level, five, ScrollValueBehaviour.class).setValue(5);
        behaviour(level, selector, ScrollOptionBehaviour.class).setValue(1);
        // Links on the north face of each target. The test expects each of them to draw its
        // frequency item followed by the block behind it.
        BlockPos onMotor = put(link, motor, Direction.NORTH), onCounter = put(link, counter, Direction.NORTH);
        BlockPos onFive = put(link, five, Direction.NORTH), onSelector = put(link, selector, Direction.NORTH);
        // Links standing free at z 9 with nothing behind them. Only none stays untuned. The other
        // three share a frequency with one or more of the attached links.
        BlockPos none = at(link, 0, 9), warn = at(link, 2, 9), text = at(link, 4, 9), icon = at(link, 6, 9);
        // Citrine joins a motor link and a counter link to warn, which is why warn draws "text
        // WARN" below.
        tune(CITRINE.get(), onMotor, onCounter, warn);
        tune(POLISHED_CITRINE.get(), onFive, text);
        tune(WIRELESS_TUBE.get(), onSelector, icon);
        var client = client();
        assertEquals(List.of("text NONE"), draw(client, none));
        assertEquals(List.of(C, "text WARN"), draw(client, warn));
        // text shares polished citrine with the counter set to 5, so it shows that counter's
        // value.
        assertEquals(List.of("item create_link:polished_citrine", "text 5"), draw(client, text));
        assertEquals(List.of("item create_link:wireless_tube", "icon I_TRASH"), draw(client, icon));
        assertEquals(List.of(C, "item create:motor"), draw(client, onMotor));

        hover(client, text, SECOND_SLOT);
        ValueBox remote = box("setting_remote", text);
        assertEquals("5", ((ValueBox.TextValueBox) remote).text.getString());
        assertTrue(!remote.passive && remote.wide && box("frequency", text).passive);
        // The tooltip names the remote setting, then gives the target setting's label, Count, and
        // its value, 5.
        tip(lang(S + "remote_setting"), "Count", "5");
        hover(client, none, FREQUENCY_SLOT);
        assertTrue(box("setting_remote", none).passive);
        // On an untuned link the hovered frequency box is active but not wide, while the remote
        // box is passive.
        assertFalse(box("setting_remote", none).wide || box("frequency", none).wide || box("frequency", none).passive);
        tip(lang(S + "frequency"), lang(S + "frequency_empty"));
        hover(client, warn, SECOND_SLOT);
        tip(lang(S + "remote_setting"), lang(S + "conflict"));
        hover(client, onMotor, SECOND_SLOT);
        assertEquals(MOTOR.asItem(), ((ValueBox.ItemValueBox) box("receiver_status", onMotor)).stack.getItem());
        tip(lang(S + "remote_setting"), lang(S + "receiver_detected_with_block", name(MOTOR)));

        // Block behind broken, before the link's next tick
        level.setBlock(motor, Blocks.AIR.defaultBlockState(), 3);
        // client() is built again, so the update tag carries the link's state from after the block
        // was broken.
        assertEquals(List.of(C, "text SET"), draw(client(), onMotor));
    }

    @Test
    void filterLinkSecondSlotFollowsMode() throws Exception {
        Block link = WIRELESS_FILTER_LINK.get();
        BlockPos depot = at(DEPOT, 0, 0);
        // The depot's filter is set before any link is attached. The sender's second slot then
        // shows that filter item.
        behaviour(level, depot, FilteringBehaviour.class).setFilter(stack(POLISHED_CITRINE.get()));
        BlockPos receiver = put(link, depot, Direction.NORTH), sender = at(link, 2, 9), none = at(link, 4, 9);
        tune(CITRINE.get(), receiver, sender);
        var client = client();
        assertEquals(List.of("text NONE"), draw(client, none));
        assertEquals(List.of(C, "item create_link:polished_citrine"), draw(client, sender));
        assertEquals(List.of(C, "item create:depot"), draw(client, receiver));

        hover(client, sender, SECOND_SLOT);
        ValueBox remote = box("filter_remote", sender), frequency = box("filter_frequency", sender);
        // On a sender that has a filter, both the remote box and the frequency box are wide.
        assertTrue(!remote.passive && remote.wide && frequency.passive && frequency.wide);
        // The first and last tooltip lines come from Create's own lang entries, not the mod's
        // file.
        tip(create("logistics.filter"), lang(N + "filter_replace"), create("logistics.filter.hold_to_set_amount"));
        hover(client, none, SECOND_SLOT);
        assertFalse(box("filter_remote", none).passive || box("filter_remote", none).wide);
        tip(lang(N + "remote_filter"), lang(N + "no_remote_filter"));
        hover(client, receiver, SECOND_SLOT);
        assertEquals(DEPOT.asItem(), ((ValueBox.ItemValueBox) box("filter_remote", receiver)).stack.getItem());
        tip(lang(N + "remote_filter"), lang(N + "receiver_detected_with_block", name(DEPOT)));
        hover(client, receiver, FREQUENCY_SLOT);
        assertTrue(box("filter_remote", receiver).passive);

        level.setBlock(depot, Blocks.AIR.defaultBlockState(), 3);
        // Same as the setting link: with the depot broken and no tick, a fresh client copy draws
        // "text FLT".
        assertEquals(List.of(C, "text FLT"), draw(client(), receiver));
    }

    /**
     * Places block on the top face of (x, 0, z) and returns the new position.
     */
    private BlockPos at(Block block, int x, int z) {
        return put(block, new BlockPos(x, 0, z), Direction.UP);
    }

    /**
     * Records both the anchor and the new position, so client() copies the block behind each link
     * as well.
     */
    private BlockPos put(Block block, BlockPos against, Direction face) {
        BlockPos pos = place(level, block, against, face);
        placed.add(against);
        placed.add(pos);
        return pos;
    }

    /**
     * Ticks once so freshly placed entities are set up before their frequency slot is clicked with
     * item. Each link gets a new Player. Two more ticks follow, and the renderers read the state
     * left after them.
     */
    private void tune(Item item, BlockPos... links) {
        level.tickBlockEntities();
        for (BlockPos pos : links) {
            click(new Player(level), pos, FREQUENCY_SLOT, stack(item));
        }
        level.tickBlockEntities();
        level.tickBlockEntities();
    }

    /**
     * Mirrors the server blocks with flag 2. For each position whose block has an entity, it also
     * passes that entity's update tag through handleUpdateTag. This is the same data a client
     * receives, so the renderers only see synced fields.
     */
    private ClientLevel client() {
        ClientLevel client = new ClientLevel();
        for (BlockPos pos : placed) {
            client.setBlock(pos, level.getBlockState(pos), 2);
            if (level.getBlockEntity(pos) != null) {
                client.getBlockEntity(pos).handleUpdateTag(level.getBlockEntity(pos).getUpdateTag(level.registryAccess()), client.registryAccess());
            }
        }
        return client;
    }

    /**
     * Picks the renderer from the entity class. Any entity that is neither link kind is cast to a
     * synchronizer, so any other entity makes the cast fail.
     */
    private static List<String> draw(ClientLevel client, BlockPos pos) {
        var buffer = new MultiBufferSource();
        var pose = new PoseStack();
        var context = new BlockEntityRendererProvider.Context();
        BlockEntity entity = client.getBlockEntity(pos);
        if (entity instanceof WirelessSettingLinkBlockEntity link) {
            new WirelessSettingLinkRenderer(context).render(link, 0, pose, buffer, 0, 0);
        } else if (entity instanceof WirelessFilterLinkBlockEntity link) {
            new WirelessFilterLinkRenderer(context).render(link, 0, pose, buffer, 0, 0);
        } else {
            new SignalSynchronizerRenderer(context).render((SignalSynchronizerBlockEntity) entity, 0, pose, buffer, 0, 0);
        }
        // The renderer has to leave the pose stack at depth 1, which catches a push without a
        // matching pop.
        assertEquals(1, pose.depth());
        return buffer.drawn;
    }

    /**
     * Resets first, then points the client level and hit result at the slot. All three renderers
     * are ticked twice whatever the block kind, and assertions read what the second pass left.
     */
    private void hover(ClientLevel client, BlockPos pos, ValueBoxTransform slot) {
        reset();
        Minecraft.getInstance().level = client;
        Minecraft.getInstance().hitResult = hit(client, pos, slot);
        for (int i = 0; i < 2; i++) {
            WirelessSettingLinkRenderer.tick();
            WirelessFilterLinkRenderer.tick();
            SignalSynchronizerRenderer.tick();
        }
    }

    /**
     * Returns null when no outline was stored under that key and position. Casts in the callers
     * then fail.
     */
    private static ValueBox box(String key, BlockPos pos) {
        return (ValueBox) Outliner.getInstance().outlines.get(Pair.of(key, pos));
    }

    /**
     * Compares every tooltip line in order, and fails if no tooltip was set.
     */
    private static void tip(String... lines) {
        assertEquals(List.of(lines), CreateClient.VALUE_SETTINGS_HANDLER.lastHoverTip.stream().map(Component::getString).toList());
    }

    /**
     * Reads the lang file on every call and prefixes the key with "create_link.". The args are
     * applied with String.format, for example the block name in receiver_detected_with_block.
     */
    private static String lang(String key, Object... args) throws Exception {
        JsonObject file = JsonParser.parseString(Files.readString(Path.of("src/main/resources/assets/create_link/lang/en_us.json"))).getAsJsonObject();
        return String.format(file.get("create_link." + key).getAsString(), args);
    }

    private static String create(String key) {
        return Language.getInstance().getOrDefault("create." + key);
    }

    /**
     * Uses the display name of the block's item stack, which is the name the receiver tooltip
     * embeds.
     */
    private static String name(Block block) {
        return stack(block.asItem()).getHoverName().getString();
    }
}
