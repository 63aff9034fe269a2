// Stand-in for Minecraft 1.20.1's Biome (not the real class): only the base temperature.
package net.minecraft.world.level.biome;

public final class Biome {
    private final float baseTemperature;

    public Biome(float baseTemperature) { this.baseTemperature = baseTemperature; }

    public float m_47554_() { return baseTemperature; }
}
