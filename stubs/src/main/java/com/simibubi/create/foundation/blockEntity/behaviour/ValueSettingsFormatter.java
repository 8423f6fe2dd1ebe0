// Stand-in for ValueSettingsFormatter (Create): turns a picked (row, value) into its label.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.utility.CreateLang;
import java.util.function.Function;
import net.minecraft.network.chat.MutableComponent;

public class ValueSettingsFormatter {
    private final Function<ValueSettings, MutableComponent> formatter;

    public ValueSettingsFormatter(Function<ValueSettings, MutableComponent> formatter) { this.formatter = formatter; }

    public MutableComponent format(ValueSettings valueSettings) { return formatter.apply(valueSettings); }

    public static class ScrollOptionSettingsFormatter extends ValueSettingsFormatter {
        public ScrollOptionSettingsFormatter(INamedIconOptions[] options) {
            super(v -> CreateLang.translateDirect(options[v.value()].getTranslationKey()));
        }
    }
}
