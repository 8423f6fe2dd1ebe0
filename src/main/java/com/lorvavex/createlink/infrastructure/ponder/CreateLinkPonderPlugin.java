/*
 * Hooks this mod into the Ponder library under CreateLink's mod id and leaves the actual scene
 * registration to CreateLinkPonderScenes.register.
 */
package com.lorvavex.createlink.infrastructure.ponder;

import com.lorvavex.createlink.CreateLink;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public class CreateLinkPonderPlugin implements PonderPlugin {

    @Override
    public String getModId() {
        return CreateLink.MOD_ID;
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        CreateLinkPonderScenes.register(helper);
    }
}
