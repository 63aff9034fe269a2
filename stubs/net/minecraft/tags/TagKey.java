// Stand-in for Minecraft 1.20.1's TagKey (not the real record): a tag id within a registry.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(String registry, ResourceLocation location) {
    public static <T> TagKey<T> of(String registry, String id) {
        return new TagKey<>(registry, new ResourceLocation(id));
    }
}
