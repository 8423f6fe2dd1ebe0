// Stand-in for SceneBuilder (Ponder): the instructions a storyboard gives its scene.
package net.createmod.ponder.api.scene;

public interface SceneBuilder {
    void title(String sceneId, String title);

    void showBasePlate();

    void idle(int ticks);

    OverlayInstructions overlay();
}
