// Stand-in for Minecraft 1.20.1's ParticleTypes (not the real class): the vanilla particles the mod uses,
// registered under their vanilla ids.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers only these nine vanilla particles, unlike Minecraft's ParticleTypes, which defines
 * every vanilla particle type.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123804_ = simple("falling_water");
    public static final ParticleType<BlockParticleOption> f_123814_ = register("falling_dust", new ParticleType<>(false) {});
    public static final SimpleParticleType f_175821_ = simple("snowflake");
    public static final SimpleParticleType f_123751_ = simple("instant_effect");
    public static final SimpleParticleType f_123803_ = simple("dripping_water");
    public static final SimpleParticleType f_175827_ = simple("glow");
    public static final SimpleParticleType f_123769_ = simple("splash");
    public static final SimpleParticleType f_123796_ = simple("cloud");
    public static final SimpleParticleType f_123795_ = simple("bubble");

    private static SimpleParticleType simple(String name) {
        return register(name, new SimpleParticleType(false));
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
