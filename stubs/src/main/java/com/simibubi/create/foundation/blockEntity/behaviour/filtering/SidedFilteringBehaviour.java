// Stand-in for SidedFilteringBehaviour (Create): one filter per allowed side, made on first use and saved per side.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class SidedFilteringBehaviour extends FilteringBehaviour {
    private final Map<Direction, FilteringBehaviour> sidedFilters = new EnumMap<>(Direction.class);
    private final ValueBoxTransform.Sided sidedSlot;
    private final BiFunction<Direction, FilteringBehaviour, FilteringBehaviour> filterFactory;
    private final Predicate<Direction> validDirections;

    public SidedFilteringBehaviour(SmartBlockEntity be, ValueBoxTransform.Sided sidedSlot,
                                   BiFunction<Direction, FilteringBehaviour, FilteringBehaviour> filterFactory, Predicate<Direction> validDirections) {
        super(be, sidedSlot);
        this.sidedSlot = sidedSlot;
        this.filterFactory = filterFactory;
        this.validDirections = validDirections;
    }

    /**
     * This stub's get builds a missing filter for any valid side on its first call; Create's get
     * only returns a filter already made for that side, or null.
     */
    public FilteringBehaviour get(Direction side) {
        if (!validDirections.test(side)) return null;
        sidedSlot.fromSide(side);
        return sidedFilters.computeIfAbsent(side, d -> filterFactory.apply(d, new FilteringBehaviour(blockEntity, sidedSlot)));
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        CompoundTag sides = new CompoundTag();
        sidedFilters.forEach((side, filter) -> {
            CompoundTag tag = new CompoundTag();
            filter.write(tag, registries, clientPacket);
            sides.put(side.name(), tag);
        });
        nbt.put("Filters", sides);
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        CompoundTag sides = nbt.getCompound("Filters");
        for (Direction side : Direction.values()) {
            FilteringBehaviour filter = sides.contains(side.name()) ? get(side) : null;
            if (filter != null) filter.read(sides.getCompound(side.name()), registries, clientPacket);
        }
    }
}
