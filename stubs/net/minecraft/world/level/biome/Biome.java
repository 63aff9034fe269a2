// Stand-in for Minecraft 1.20.1's Biome (not the real class): the base temperature, and whether it has rain.
package net.minecraft.world.level.biome;

public final class Biome {
    private final float baseTemperature;
    public final boolean hasPrecipitation;

    public Biome(float baseTemperature, boolean hasPrecipitation) {
        this.baseTemperature = baseTemperature;
        this.hasPrecipitation = hasPrecipitation;
    }

    public float m_47554_() { return baseTemperature; }
}
