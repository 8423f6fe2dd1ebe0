// Stand-in for PonderIndex (Ponder): the added plugins, and their scenes as a player reads them.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.scene.OverlayInstructions;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    public record Scene(ResourceLocation component, String schematic, boolean schematicFound, String sceneId, String title, List<String> text) {
    }

    /**
     * Unlike Ponder, which keeps storyboards and runs one only when its scene is opened, this stub
     * runs every storyboard here, once for each component.
     */
    public static List<Scene> registerAll() {
        List<Scene> scenes = new ArrayList<>();
        for (PonderPlugin plugin : PLUGINS) {
            plugin.registerScenes(components -> new MultiSceneBuilder() {
                @Override
                public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
                    for (ResourceLocation component : components) {
                        scenes.add(play(plugin, component, schematicPath, storyBoard));
                    }
                    return this;
                }
            });
        }
        return scenes;
    }

    private static Scene play(PonderPlugin plugin, ResourceLocation component, String schematicPath, PonderStoryBoard storyBoard) {
        Recorder scene = new Recorder();
        storyBoard.program(scene, new SceneBuildingUtil() {});
        if (scene.sceneId == null) {
            throw new IllegalStateException("Ponder scene " + schematicPath + " of " + component + " has no title");
        }
        String modId = plugin.getModId(), key = modId + ".ponder." + scene.sceneId + ".";
        Language language = Language.getInstance();
        List<String> text = new ArrayList<>();
        for (int n = 1; n <= scene.texts; n++) {
            text.add(language.getOrDefault(key + "text_" + n));
        }
        String schematic = "assets/" + modId + "/ponder/" + schematicPath + ".nbt";
        boolean found = plugin.getClass().getClassLoader().getResource(schematic) != null;
        return new Scene(component, schematic, found, scene.sceneId, language.getOrDefault(key + "header"), List.copyOf(text));
    }

    /**
     * Only the title and the number of text calls are kept; every other instruction does nothing
     * in this stub.
     */
    private static class Recorder implements SceneBuilder, OverlayInstructions, TextElementBuilder {
        String sceneId;
        int texts;

        @Override
        public void title(String sceneId, String title) {
            this.sceneId = sceneId;
        }

        @Override
        public void showBasePlate() {
        }

        @Override
        public void idle(int ticks) {
        }

        @Override
        public OverlayInstructions overlay() {
            return this;
        }

        @Override
        public TextElementBuilder showText(int duration) {
            return this;
        }

        @Override
        public TextElementBuilder text(String defaultText) {
            texts++;
            return this;
        }
    }
}
