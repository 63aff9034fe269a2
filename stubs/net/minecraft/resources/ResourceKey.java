// Stand-in for Minecraft 1.20.1's ResourceKey (not the real class): a registry name plus an entry id.
package net.minecraft.resources;

public class ResourceKey<T> {
    /**
     * Plain name, so toString lacks the "minecraft:" prefix real registry names print.
     */
    private final String registry;
    private final ResourceLocation location;

    private ResourceKey(String registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> ResourceKey<T> of(String registry, String id) {
        return new ResourceKey<>(registry, new ResourceLocation(id));
    }

    public ResourceLocation m_135782_() { return location; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && registry.equals(k.registry) && location.equals(k.location);
    }

    @Override
    public int hashCode() { return registry.hashCode() * 31 + location.hashCode(); }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
