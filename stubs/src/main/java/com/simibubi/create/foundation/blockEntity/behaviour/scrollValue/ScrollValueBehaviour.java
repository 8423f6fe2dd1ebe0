// Stand-in for ScrollValueBehaviour (Create): a clamped number a player sets on a slot, saved with the block entity.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ScrollValueBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour {
    public static final BehaviourType<ScrollValueBehaviour> TYPE = new BehaviourType<>();
    int min = 0;
    protected int max = 1;
    public int value;
    public Component label;
    private final ValueBoxTransform slotPositioning;

    public ScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(be);
        this.label = label;
        slotPositioning = slot;
    }

    public ScrollValueBehaviour between(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    /**
     * Unlike Create, this stub has no change callback, and it marks the block entity changed and
     * sends data even when the clamped value is the same as before.
     */
    public void setValue(int value) {
        this.value = Mth.clamp(value, min, max);
        blockEntity.setChanged();
        blockEntity.sendData();
    }

    public int getValue() { return value; }

    @Override
    public BehaviourType<?> getType() { return TYPE; }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        return new ValueSettingsBoard(label, max, 10, List.of(Component.literal("Value")), new ValueSettingsFormatter(ValueSettings::format));
    }

    @Override
    public void setValueSettings(Player player, ValueSettings valueSetting, boolean ctrlDown) { setValue(valueSetting.value()); }

    @Override
    public ValueSettings getValueSettings() { return new ValueSettings(0, value); }

    @Override
    public boolean isActive() { return true; }

    @Override
    public ValueBoxTransform getSlotPositioning() { return slotPositioning; }

    @Override
    public boolean testHit(Vec3 hit) {
        return slotPositioning.testHit(getWorld(), getPos(), blockEntity.getBlockState(), hit.subtract(Vec3.atLowerCornerOf(getPos())));
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) { nbt.putInt("ScrollValue", value); }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) { value = nbt.getInt("ScrollValue"); }
}
