/*
 * Positions the second value slot the same way as Create's redstone link frequency slot built with
 * false, and always reports a fixed 0.4375 scale.
 */
package com.lorvavex.createlink.content.wireless;

import com.simibubi.create.content.redstone.link.RedstoneLinkFrequencySlot;

public class WirelessLinkSecondarySlot extends RedstoneLinkFrequencySlot {
    public WirelessLinkSecondarySlot() {
        super(false);
        scale = 0.4375f;
    }

    @Override
    public float getScale() {
        return 0.4375f;
    }
}
