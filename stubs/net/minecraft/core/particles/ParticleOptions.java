// Stand-in for Minecraft 1.20.1's ParticleOptions (not the real interface): a particle type with its options.
package net.minecraft.core.particles;

import net.minecraftforge.registries.ForgeRegistries;

public interface ParticleOptions {
    ParticleType<?> getType();

    /** The particle's registry id, as the game writes it in commands. */
    default String describe() {
        return String.valueOf(ForgeRegistries.PARTICLE_TYPES.getKey(getType()));
    }
}
