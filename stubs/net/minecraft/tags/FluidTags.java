// Stand-in for Minecraft 1.20.1's FluidTags (not the real class).
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    public static final TagKey<Fluid> f_13131_ = TagKey.of("fluid", "minecraft:water");
}
