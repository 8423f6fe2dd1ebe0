/*
 * Runs a scripted session the way a player would play it. It loads the mod for the client side and
 * prints how many blocks, items and block entity types carry the mod's namespace. It then builds a
 * level with two plain content blocks, a machine with a speed value and a depot with a counted
 * filter, and places links and synchronizers next to them and elsewhere. The helpers place, hit
 * and click turn a position and a value slot into the BlockHitResult that Create's
 * ValueSettingsInputHandler expects, and behaviour and mode read back what changed. Each batch of
 * placements or clicks is followed by tickBlockEntities before any result is read.
 */
package com.lorvavex.createlink.example;

import com.lorvavex.createlink.CreateLink;
import com.lorvavex.createlink.CreateLinkClient;
import com.lorvavex.createlink.CreateLinkClientEvents;
import com.lorvavex.createlink.content.wireless.SignalSynchronizerBlockEntity;
import com.lorvavex.createlink.content.wireless.WirelessFilterLinkBlockEntity;
import com.lorvavex.createlink.content.wireless.WirelessLinkSecondarySlot;
import com.lorvavex.createlink.content.wireless.WirelessSettingLinkBlockEntity;
import com.simibubi.create.content.redstone.link.RedstoneLinkFrequencySlot;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsInputHandler;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.List;
import java.util.function.Function;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * The game's part: loads the mod, builds a small world with a little of Create's content, and acts
 * as a player would. One line a step.
 */
public final class Example {

    /**
     * The two value slots every click aims at: Create's redstone link frequency slot, and the
     * mod's second slot where values and filter items are set.
     */
    private static final ValueBoxTransform FREQUENCY_SLOT = new RedstoneLinkFrequencySlot(true);
    private static final ValueBoxTransform SECOND_SLOT = new WirelessLinkSecondarySlot();

    public static void main(String[] args) {
        // Everything below reads the mod's registry entries and creative tab, so the mod and its
        // client classes are loaded first.
        ModLoader.load(Dist.CLIENT, CreateLink.class, CreateLinkClient.class, CreateLinkClientEvents.class, CreateLinkClientEvents.Runtime.class);
        // Only ids in the mod's own namespace are counted, and the tab title is read from the
        // creative tab registry by the tab's id.
        System.out.printf("Loaded %s: %d blocks, %d items, %d block entity types, tab \"%s\"%n", CreateLink.MOD_ID,
                count(BuiltInRegistries.BLOCK.keySet()), count(BuiltInRegistries.ITEM.keySet()),
                count(BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet()),
                BuiltInRegistries.CREATIVE_MODE_TAB.get(CreateLink.CREATE_LINK_TAB.getId()).getDisplayName().getString());

        ServerLevel level = new ServerLevel();
        Player player = new Player(level);
        // Create's content: a machine with a speed setting and a depot with a counted filter.
        ContentBlock machine = new ContentBlock(be -> new ScrollValueBehaviour(Component.literal("Speed"), be, sideSlot()).between(0, 256));
        // showCount gives the depot's filter a count and an up-to or exactly flag, both printed
        // further down.
        ContentBlock depot = new ContentBlock(be -> new FilteringBehaviour(be, sideSlot()).showCount());
        BlockPos machinePos = new BlockPos(0, 0, 0), depotPos = new BlockPos(4, 0, 0);
        level.setBlock(machinePos, machine.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(depotPos, depot.defaultBlockState(), Block.UPDATE_ALL);
        // Clicking the top of the machine at 0 0 0 puts this link at 0 1 0, facing UP with the
        // machine behind it, so it should become a receiver.
        BlockPos settingReceiver = place(level, player, CreateLink.WIRELESS_SETTING_LINK.get(), machinePos, Direction.UP);
        // Clicking the depot's east face puts this link at 5 0 0, facing EAST with the depot
        // behind it.
        BlockPos filterReceiver = place(level, player, CreateLink.WIRELESS_FILTER_LINK.get(), depotPos, Direction.EAST);
        // No content block sits behind the two links placed at z 8, so nothing there has a value
        // setting or a filter slot and they stay senders.
        BlockPos settingSender = place(level, player, CreateLink.WIRELESS_SETTING_LINK.get(), new BlockPos(0, 0, 8), Direction.UP);
        BlockPos filterSender = place(level, player, CreateLink.WIRELESS_FILTER_LINK.get(), new BlockPos(4, 0, 8), Direction.UP);
        // This tick comes before the modes are read, because the block entities set RECEIVER from
        // the block behind them.
        level.tickBlockEntities();
        System.out.println("Placed a setting link on the machine, a filter link on the depot's side, and a sender of each kind elsewhere");

        for (BlockPos link : List.of(settingReceiver, filterReceiver, settingSender, filterSender)) {
            // The same frequency item on all four links puts the senders and receivers on one
            // channel; each click gets a new stack in the main hand.
            click(level, player, link, FREQUENCY_SLOT, new ItemStack(CreateLink.CITRINE.get()));
        }
        level.tickBlockEntities();
        System.out.printf("Citrine in every frequency slot: setting links %s / %s, filter links %s / %s%n",
                mode(level, settingReceiver), mode(level, settingSender), mode(level, filterReceiver), mode(level, filterSender));

        // Row 0, value 128 on the setting sender's second slot; the machine's Speed value is
        // printed below to show whether the receiver took it.
        ValueSettingsInputHandler.pickValue(level, settingSender, player, hit(level, settingSender, SECOND_SLOT), 0, 128, false);
        // Clicking the second slot with an item makes that item the filter that the filter sender
        // shares with its receivers.
        click(level, player, filterSender, SECOND_SLOT, new ItemStack(CreateLink.POLISHED_CITRINE.get()));
        // Row 1, value 16 is the pick that the printout describes as "exactly 16"; the depot's
        // upTo flag and count show what arrived.
        ValueSettingsInputHandler.pickValue(level, filterSender, player, hit(level, filterSender, SECOND_SLOT), 1, 16, false);
        level.tickBlockEntities();
        System.out.println("Picked speed 128 on the setting sender, clicked polished citrine and picked \"exactly 16\" on the filter sender");
        // ContentEntity adds a single behaviour, so the first behaviour on the depot is the
        // FilteringBehaviour made for it above.
        FilteringBehaviour filter = (FilteringBehaviour) behaviour(level, depotPos);
        System.out.printf("The machine's speed is now %d; the depot filters %s, %s %d%n",
                ((ScrollValueBehaviour) behaviour(level, machinePos)).getValue(),
                filter.getFilter().getHoverName().getString(), filter.upTo ? "up to" : "exactly", filter.count);

        // Both synchronizers are placed at x 8, away from the content blocks, with the same UP
        // facing and 8 apart on z.
        BlockPos first = place(level, player, CreateLink.SIGNAL_SYNCHRONIZER.get(), new BlockPos(8, 0, 0), Direction.UP);
        BlockPos second = place(level, player, CreateLink.SIGNAL_SYNCHRONIZER.get(), new BlockPos(8, 0, 8), Direction.UP);
        level.tickBlockEntities();
        click(level, player, first, FREQUENCY_SLOT, new ItemStack(CreateLink.CITRINE.get()));
        click(level, player, second, FREQUENCY_SLOT, new ItemStack(CreateLink.CITRINE.get()));
        // Power 9 is picked on the first synchronizer only; the loop then prints both so the
        // second shows what the shared channel gave it.
        ValueSettingsInputHandler.pickValue(level, first, player, hit(level, first, SECOND_SLOT), 0, 9, false);
        System.out.println("Placed two synchronizers on citrine and set power 9 on the first");
        for (BlockPos synchronizer : List.of(first, second)) {
            BlockState state = level.getBlockState(synchronizer);
            // getSignal ignores direction, so NORTH just samples the weak output; getDirectSignal
            // answers only toward FACING, which is UP for both, so the last number is the strong
            // power into the block behind. With POWERED false both read 0.
            System.out.printf("Synchronizer at %d %d %d: power %d, powered %s, signal %d, into the block below %d%n",
                    synchronizer.getX(), synchronizer.getY(), synchronizer.getZ(),
                    ((SignalSynchronizerBlockEntity) level.getBlockEntity(synchronizer)).getPower(),
                    state.getValue(BlockStateProperties.POWERED), state.getSignal(level, synchronizer, Direction.NORTH),
                    state.getDirectSignal(level, synchronizer, Direction.UP));
        }
    }

    /**
     * Blocks registered under another namespace, such as Create's, are left out of the count.
     */
    private static long count(java.util.Set<net.minecraft.resources.ResourceLocation> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals(CreateLink.MOD_ID)).count();
    }

    /**
     * Builds the context of a main-hand click with the block's item on the given face of against;
     * getClickedPos is the neighbouring position on that face, so against 0 0 0 and UP gives 0 1
     * 0.
     */
    private static BlockPos place(Level level, Player player, Block block, BlockPos against, Direction face) {
        BlockPlaceContext context = new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, new ItemStack(block),
                new BlockHitResult(Vec3.atCenterOf(against), face, against, false));
        // The state comes from getStateForPlacement, so FACING is set exactly as a player's
        // placement would set it.
        level.setBlock(context.getClickedPos(), block.getStateForPlacement(context), Block.UPDATE_ALL);
        return context.getClickedPos();
    }

    /**
     * Aims at the block's lower corner plus the slot's offset within the block and reports the
     * block's FACING as the face hit; the block must have a FACING property, or getValue throws.
     */
    private static BlockHitResult hit(Level level, BlockPos pos, ValueBoxTransform slot) {
        BlockState state = level.getBlockState(pos);
        return new BlockHitResult(Vec3.atLowerCornerOf(pos).add(slot.getLocalOffset(level, pos, state)),
                state.getValue(BlockStateProperties.FACING), pos, false);
    }

    /**
     * The held stack is put in the main hand before the handler runs and stays there afterwards.
     */
    private static void click(Level level, Player player, BlockPos pos, ValueBoxTransform slot, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        ValueSettingsInputHandler.onBlockActivated(level, pos, player, InteractionHand.MAIN_HAND, hit(level, pos, slot));
    }

    /**
     * A position holding a setting link reads its own mode; anything else is cast to a filter
     * link, so a position without a link throws ClassCastException.
     */
    private static String mode(Level level, BlockPos pos) {
        boolean receiver = level.getBlockEntity(pos) instanceof WirelessSettingLinkBlockEntity link
                ? link.isReceiverMode() : ((WirelessFilterLinkBlockEntity) level.getBlockEntity(pos)).isReceiverMode();
        return receiver ? "receiver" : "sender";
    }

    /**
     * Takes the first behaviour without checking its class, so callers cast it to the kind they
     * built for that block.
     */
    private static BlockEntityBehaviour behaviour(Level level, BlockPos pos) {
        return ((SmartBlockEntity) level.getBlockEntity(pos)).getAllBehaviours().iterator().next();
    }

    /**
     * One slot at voxel 8, 8, 15.5 on the south face, half a voxel in from the edge; Sided moves
     * that point to whichever face is being asked about.
     */
    private static ValueBoxTransform sideSlot() {
        return new ValueBoxTransform.Sided() {
            @Override
            protected Vec3 getSouthLocation() {
                return VecHelper.voxelSpace(8, 8, 15.5);
            }
        };
    }

    /** A block of Create's content whose smart block entity holds one behaviour. */
    private static final class ContentBlock extends Block implements IBE<ContentEntity> {
        /**
         * Applied once per block entity, so each entity gets its own behaviour object, built
         * around itself.
         */
        private final Function<SmartBlockEntity, BlockEntityBehaviour> behaviour;
        /**
         * Made per block, because each ContentBlock lists only itself as the block the type is
         * valid for.
         */
        private final BlockEntityType<ContentEntity> type;

        ContentBlock(Function<SmartBlockEntity, BlockEntityBehaviour> behaviour) {
            super(BlockBehaviour.Properties.of());
            this.behaviour = behaviour;
            // Built with no data fixer type; ContentEntity later reads this field back through its
            // block state's block.
            this.type = BlockEntityType.Builder.of(ContentEntity::new, this).build(null);
        }

        @Override
        public Class<ContentEntity> getBlockEntityClass() {
            return ContentEntity.class;
        }

        @Override
        public BlockEntityType<? extends ContentEntity> getBlockEntityType() {
            return type;
        }
    }

    private static final class ContentEntity extends SmartBlockEntity {
        ContentEntity(BlockPos pos, BlockState state) {
            // The type comes from the block in the state, so this entity only works for states of
            // a ContentBlock.
            super(((ContentBlock) state.getBlock()).type, pos, state);
        }

        @Override
        public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
            // The block's factory is applied to this entity, giving it exactly one behaviour.
            behaviours.add(((ContentBlock) getBlockState().getBlock()).behaviour.apply(this));
        }
    }
}
