// Stand-in for Minecraft 1.20.1's ResourceManager (not the real interface).
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);

    /** The file with this id from the top pack that has it, or null. */
    Resource getResource(ResourceLocation id);
}
