/*
 * A filtering behaviour that holds the link's frequency item in its own slot. The separate TYPE
 * keeps it apart from the link's other behaviour.
 */
package com.lorvavex.createlink.content.wireless;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

public class WirelessFilterLinkFrequencyBehaviour extends FilteringBehaviour {

    /**
     * Returned by getType as this behaviour's own type.
     */
    public static final BehaviourType<WirelessFilterLinkFrequencyBehaviour> TYPE = new BehaviourType<>();

    public WirelessFilterLinkFrequencyBehaviour(WirelessFilterLinkBlockEntity blockEntity, ValueBoxTransform slot) {
        super(blockEntity, slot);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
