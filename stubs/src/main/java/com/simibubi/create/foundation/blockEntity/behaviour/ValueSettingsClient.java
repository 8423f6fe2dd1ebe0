// Stand-in for ValueSettingsClient (Create): keeps the last hover tip shown.
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.List;
import net.minecraft.network.chat.MutableComponent;

public class ValueSettingsClient {
    public List<MutableComponent> lastHoverTip;

    public void showHoverTip(List<MutableComponent> tip) { lastHoverTip = tip; }
}
