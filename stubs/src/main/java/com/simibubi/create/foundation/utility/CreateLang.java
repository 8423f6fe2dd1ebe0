// Stand-in for CreateLang (Create): translatable components under the "create." prefix.
package com.simibubi.create.foundation.utility;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class CreateLang {
    /**
     * Arguments pass as given; Create's turns builder arguments into components.
     */
    public static MutableComponent translateDirect(String key, Object... args) { return Component.translatable("create." + key, args); }

    public static List<Component> translatedOptions(String prefix, String... keys) {
        List<Component> result = new ArrayList<>();
        for (String key : keys) result.add(translateDirect(prefix + "." + key));
        return result;
    }
}
