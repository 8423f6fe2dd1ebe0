/*
 * Registers one Ponder storyboard for each of the three blocks, keyed by the block's registry id.
 * Each storyboard name is used again as the scene id in its title, and the scene text is English
 * written in place. The scenes show the base plate, wait, and show timed text; each idle after a
 * text lasts longer than that text is shown, so texts never overlap.
 */
package com.lorvavex.createlink.infrastructure.ponder;

import com.lorvavex.createlink.CreateLink;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

/**
 * One short scene per block. Each storyboard's schematic lies in assets/create_link/ponder/.
 */
public class CreateLinkPonderScenes {

    /**
     * The three calls run in the order setting link, filter link, synchronizer, which is the order
     * the Ponder test expects.
     */
    public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        helper.forComponents(CreateLink.WIRELESS_SETTING_LINK.getId())
                .addStoryBoard("wireless_setting_link", (scene, util) -> {
                    scene.title("wireless_setting_link", "Sharing Settings with the Wireless Setting Link");
                    scene.showBasePlate();
                    // Ten ticks pass after the base plate appears before the first text.
                    scene.idle(10);
                    scene.overlay().showText(60).text("Placed on a block with a value setting, the link becomes a receiver");
                    // Waits 70 ticks after a text shown for 60, so the second text starts 10 ticks
                    // after the first is gone.
                    scene.idle(70);
                    scene.overlay().showText(80).text("Anywhere else it is a sender: a value picked on its second slot is set on every receiver with the same frequency item");
                });
        helper.forComponents(CreateLink.WIRELESS_FILTER_LINK.getId())
                .addStoryBoard("wireless_filter_link", (scene, util) -> {
                    scene.title("wireless_filter_link", "Sharing Filters with the Wireless Filter Link");
                    scene.showBasePlate();
                    scene.idle(10);
                    scene.overlay().showText(60).text("Placed on a block's filter slot, the link becomes a receiver");
                    scene.idle(70);
                    scene.overlay().showText(80).text("Click a sender's second slot with an item to set it as the filter of every receiver with the same frequency item");
                });
        // The synchronizer's storyboard uses the block's registry path,
        // wireless_redstone_synchronizer, not the name of the field that holds it.
        helper.forComponents(CreateLink.SIGNAL_SYNCHRONIZER.getId())
                .addStoryBoard("wireless_redstone_synchronizer", (scene, util) -> {
                    scene.title("wireless_redstone_synchronizer", "Sharing Signals with the Wireless Redstone Synchronizer");
                    scene.showBasePlate();
                    scene.idle(10);
                    // The synchronizer has a single text, shown for 80 ticks.
                    scene.overlay().showText(80).text("Synchronizers with the same frequency item share one signal strength, set on the second slot, and emit it");
                });
    }
}
