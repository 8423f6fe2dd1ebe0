/*
 * Sets up the game for the tests. Static initialization runs in text order: the two slots, then
 * the mod load, then six content blocks that each register a block and a block item under the
 * create namespace, so the load happens once, the first time any test touches this class. Tests
 * place blocks with place, aim at value slots with hit, and act through Create's
 * ValueSettingsInputHandler with click and pick, then read results with behaviour. Each content
 * block has one behaviour built by its factory around a shared side slot.
 */
package com.lorvavex.createlink;

import com.lorvavex.createlink.content.wireless.WirelessLinkSecondarySlot;
import com.simibubi.create.content.kinetics.motor.KineticScrollValueBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkFrequencySlot;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsInputHandler;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.SidedFilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.foundation.gui.AllIcons;

import java.util.List;
import java.util.function.Function;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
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
 * The game around the tests: the mod loaded once per run as the game loads it, a little of Create's
 * content (the blocks a link can sit on), and a player's clicks and picks on the value slots.
 */
public final class GameFixture {
    /**
     * The frequency slot and the mod's second slot, shared by every test that clicks or picks.
     */
    public static final ValueBoxTransform FREQUENCY_SLOT = new RedstoneLinkFrequencySlot(true);
    public static final ValueBoxTransform SECOND_SLOT = new WirelessLinkSecondarySlot();

    static {
        // Runs once, when the class is first initialized, and before the content blocks below are
        // made and registered.
        ModLoader.load(Dist.CLIENT, CreateLink.class, CreateLinkClient.class, CreateLinkClientEvents.class, CreateLinkClientEvents.Runtime.class);
    }

    /**
     * A kinetic speed value, as on Create's motor.
     */
    public static final ContentBlock MOTOR = new ContentBlock("motor", be -> new KineticScrollValueBehaviour(Component.literal("Speed"), be, sideSlot()));
    /**
     * A two-choice option value over Mode rather than a number.
     */
    public static final ContentBlock SELECTOR = new ContentBlock("selector", be -> new ScrollOptionBehaviour<>(Mode.class, Component.literal("Mode"), be, sideSlot()));
    /**
     * A plain number value limited to 0 to 16.
     */
    public static final ContentBlock COUNTER = new ContentBlock("counter", be -> new ScrollValueBehaviour(Component.literal("Count"), be, sideSlot()).between(0, 16));
    /**
     * A filter with a count, against CHUTE's filter without one, so tests can cover both kinds of
     * filter slot.
     */
    public static final ContentBlock DEPOT = new ContentBlock("depot", be -> new FilteringBehaviour(be, sideSlot()).showCount());
    public static final ContentBlock CHUTE = new ContentBlock("chute", be -> new FilteringBehaviour(be, sideSlot()));
    /** Filters on its north and south faces only. */
    public static final ContentBlock FUNNEL = new ContentBlock("funnel", be -> new SidedFilteringBehaviour(be, sideSlot(), (side, filter) -> filter.showCount(),
            side -> side.getAxis() == Direction.Axis.Z));

    /** An option enum as Create's content has them. */
    public enum Mode implements INamedIconOptions {
        /**
         * Declaration order fixes the ordinals, FAST as 0 and SLOW as 1.
         */
        FAST(AllIcons.I_CONFIRM), SLOW(AllIcons.I_TRASH);

        private final AllIcons icon;

        Mode(AllIcons icon) {
            this.icon = icon;
        }

        @Override
        public AllIcons getIcon() {
            return icon;
        }

        @Override
        public String getTranslationKey() {
            // Reuses Create's filter translation keys, up_to for FAST and exactly for SLOW, so the
            // enum needs no lang entries of its own.
            return "logistics.filter." + (this == FAST ? "up_to" : "exactly");
        }
    }

    public static ServerLevel level() {
        // A new level on every call, so nothing placed in one level shows up in another.
        return new ServerLevel();
    }

    public static ItemStack stack(Item item) {
        return new ItemStack(item);
    }

    /** Places a block as a player clicking the given face of the block at {@code against}. */
    public static BlockPos place(Level level, Block block, BlockPos against, Direction face) {
        // A new player for each placement, holding the block's item; the flag 3 is the same as
        // Block.UPDATE_ALL, notifying neighbours and clients.
        BlockPlaceContext context = new BlockPlaceContext(level, new Player(level), InteractionHand.MAIN_HAND, new ItemStack(block),
                new BlockHitResult(Vec3.atCenterOf(against), face, against, false));
        level.setBlock(context.getClickedPos(), block.getStateForPlacement(context), 3);
        return context.getClickedPos();
    }

    /**
     * The click point is the block's lower corner plus the slot's offset, on the FACING face;
     * blocks without FACING make getValue throw.
     */
    public static BlockHitResult hit(Level level, BlockPos pos, ValueBoxTransform slot) {
        BlockState state = level.getBlockState(pos);
        return new BlockHitResult(Vec3.atLowerCornerOf(pos).add(slot.getLocalOffset(level, pos, state)),
                state.getValue(BlockStateProperties.FACING), pos, false);
    }

    /** A short click on a slot with the given stack in the main hand. */
    public static boolean click(Player player, BlockPos pos, ValueBoxTransform slot, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The handler's boolean result is returned unchanged, so tests can assert whether the
        // click was taken.
        return ValueSettingsInputHandler.onBlockActivated(player.level(), pos, player, InteractionHand.MAIN_HAND, hit(player.level(), pos, slot));
    }

    /** Holds the second slot and picks a value on its board; null when refused. */
    public static ValueSettingsBoard pick(Player player, BlockPos pos, int row, int value, boolean ctrlDown) {
        // Always aims at SECOND_SLOT; row, value and ctrlDown go to the handler as given.
        return ValueSettingsInputHandler.pickValue(player.level(), pos, player, hit(player.level(), pos, SECOND_SLOT), row, value, ctrlDown);
    }

    /** The first behaviour of the given class on the smart block entity at pos. */
    public static <T> T behaviour(Level level, BlockPos pos, Class<T> type) {
        List<BlockEntityBehaviour> all = List.copyOf(((SmartBlockEntity) level.getBlockEntity(pos)).getAllBehaviours());
        // Throws NoSuchElementException when no behaviour of that class is present, and returns
        // the first match in behaviour order.
        return type.cast(all.stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    /**
     * The point 8, 8, 15.5 in voxels sits on the south face; Sided moves it to the face being
     * asked about.
     */
    private static ValueBoxTransform.Sided sideSlot() {
        return new ValueBoxTransform.Sided() {
            @Override
            protected Vec3 getSouthLocation() {
                return VecHelper.voxelSpace(8, 8, 15.5);
            }
        };
    }

    /** A block of Create's content, with its item, whose smart block entity holds one behaviour. */
    public static final class ContentBlock extends Block implements IBE<ContentEntity> {
        private final Function<SmartBlockEntity, BlockEntityBehaviour> behaviour;
        /**
         * Field initializers run before the constructor body, so the type exists and points at
         * this block before registration.
         */
        private final BlockEntityType<ContentEntity> type = BlockEntityType.Builder.of(ContentEntity::new, this).build(null);

        ContentBlock(String name, Function<SmartBlockEntity, BlockEntityBehaviour> behaviour) {
            super(BlockBehaviour.Properties.of());
            this.behaviour = behaviour;
            // Registered in the create namespace, so these blocks count as Create's content and
            // not the mod's.
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", name);
            Registry.register(BuiltInRegistries.BLOCK, id, this);
            // The block item uses the same id as the block, as the mod's own blocks do.
            Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(this, new Item.Properties()));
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

    public static final class ContentEntity extends SmartBlockEntity {
        ContentEntity(BlockPos pos, BlockState state) {
            // Reads the type back from the ContentBlock in the state, so this entity only works
            // for such states.
            super(((ContentBlock) state.getBlock()).type, pos, state);
        }

        @Override
        public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
            // One behaviour per entity, built by the block's factory around this entity.
            behaviours.add(((ContentBlock) getBlockState().getBlock()).behaviour.apply(this));
        }
    }
}
