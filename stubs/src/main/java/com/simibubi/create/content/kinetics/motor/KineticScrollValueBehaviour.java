// Stand-in for KineticScrollValueBehaviour (Create): a signed speed set as a magnitude on a clockwise or counter-clockwise row.
package com.simibubi.create.content.kinetics.motor;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class KineticScrollValueBehaviour extends ScrollValueBehaviour {
    public KineticScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(label, be, slot);
        between(-256, 256);
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        List<Component> rows = List.of(Component.literal("⟳").withStyle(ChatFormatting.BOLD), Component.literal("⟲").withStyle(ChatFormatting.BOLD));
        return new ValueSettingsBoard(label, 256, 32, rows, new ValueSettingsFormatter(ValueSettings::format));
    }

    @Override
    public void setValueSettings(Player player, ValueSettings valueSetting, boolean ctrlDown) {
        // A zero magnitude is stored as 0 here; Create raises it to at least 1 and plays a
        // feedback sound when the setting changes.
        setValue(valueSetting.row() == 0 ? -valueSetting.value() : valueSetting.value());
    }

    @Override
    public ValueSettings getValueSettings() { return new ValueSettings(value < 0 ? 0 : 1, Math.abs(value)); }
}
