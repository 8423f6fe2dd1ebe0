// Stand-in for HolderLookup (Minecraft): the registry access handed through item (de)serialisation.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
