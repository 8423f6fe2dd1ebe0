// Stand-in for BehaviourType (Create): an identity key for a kind of behaviour.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
}
