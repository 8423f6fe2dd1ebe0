// Stand-in for PonderSceneRegistrationHelper (Ponder): picks the components that scenes are registered for.
package net.createmod.ponder.api.registration;

public interface PonderSceneRegistrationHelper<T> {
    MultiSceneBuilder forComponents(T... components);
}
