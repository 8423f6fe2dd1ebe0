// Stand-in for FilteringBehaviour (Create): a filter slot holding one item, an amount and an up-to flag.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.utility.CreateLang;
import java.util.function.Consumer;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class FilteringBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour {
    public static final BehaviourType<FilteringBehaviour> TYPE = new BehaviourType<>();
    public int count = 64;
    public boolean upTo = true;
    private final ValueBoxTransform slotPositioning;
    private ItemStack filter = ItemStack.EMPTY;
    private boolean showCount;
    private MutableComponent customLabel;
    private Consumer<ItemStack> callback = stack -> {};

    public FilteringBehaviour(SmartBlockEntity be, ValueBoxTransform slot) {
        super(be);
        slotPositioning = slot;
    }

    public FilteringBehaviour withCallback(Consumer<ItemStack> filterCallback) {
        callback = filterCallback;
        return this;
    }

    public FilteringBehaviour showCount() {
        showCount = true;
        return this;
    }

    @Override
    public BehaviourType<?> getType() { return TYPE; }

    public void setLabel(MutableComponent label) { customLabel = label; }

    public MutableComponent getLabel() { return customLabel != null ? customLabel : CreateLang.translateDirect("logistics.filter"); }

    public ItemStack getFilter() { return filter; }

    /**
     * This stub accepts any stack and always returns true; Create's setFilter also tests the stack
     * against the predicate set by withPredicate and returns false when it fails.
     */
    public boolean setFilter(ItemStack stack) {
        filter = stack.copy();
        if (!filter.isEmpty()) filter.setCount(1);
        callback.accept(filter);
        blockEntity.setChanged();
        blockEntity.sendData();
        return true;
    }

    @Override
    public void setValueSettings(Player player, ValueSettings settings, boolean ctrlDown) {
        count = Mth.clamp(settings.value(), 1, getMaxStackSize());
        upTo = settings.row() == 0;
        blockEntity.setChanged();
        blockEntity.sendData();
    }

    @Override
    public ValueSettings getValueSettings() { return new ValueSettings(upTo ? 0 : 1, count); }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        return new ValueSettingsBoard(CreateLang.translateDirect("logistics.filter.extracted_amount"), getMaxStackSize(), 16,
            CreateLang.translatedOptions("logistics.filter", "up_to", "exactly"), new ValueSettingsFormatter(ValueSettings::format));
    }

    public boolean isCountVisible() { return showCount && getMaxStackSize() > 1; }

    @Override
    public boolean acceptsValueSettings() { return isCountVisible(); }

    public int getAmount() { return count; }

    public boolean anyAmount() { return count == 0; }

    public int getMaxStackSize() { return filter.isEmpty() ? 64 : filter.getMaxStackSize(); }

    public boolean isRecipeFilter() { return false; }

    @Override
    public String getClipboardKey() { return "Filtering"; }

    @Override
    public int netId() { return 1; }

    @Override
    public boolean isActive() { return true; }

    @Override
    public ValueBoxTransform getSlotPositioning() { return slotPositioning; }

    @Override
    public boolean testHit(Vec3 hit) {
        return slotPositioning.testHit(getWorld(), getPos(), blockEntity.getBlockState(), hit.subtract(Vec3.atLowerCornerOf(getPos())));
    }

    @Override
    public void onShortInteract(Player player, InteractionHand hand, Direction side, BlockHitResult hitResult) {
        if (!getWorld().isClientSide()) setFilter(player.getItemInHand(hand));
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        nbt.put("Filter", filter.saveOptional(registries));
        nbt.putInt("FilterAmount", count);
        nbt.putBoolean("UpTo", upTo);
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        filter = ItemStack.parseOptional(registries, nbt.getCompound("Filter"));
        count = nbt.getInt("FilterAmount");
        upTo = nbt.getBoolean("UpTo");
    }
}
