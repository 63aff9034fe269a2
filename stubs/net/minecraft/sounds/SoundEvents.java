// Stand-in for Minecraft 1.20.1's SoundEvents (not the real class). f_144178_ keeps its runtime name as
// its id, since which vanilla sound it is has not been checked.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_144178_ = new SoundEvent(new ResourceLocation("minecraft", "f_144178_"));
    public static final SoundEvent f_12545_ = new SoundEvent(new ResourceLocation("minecraft", "block.wet_grass.hit"));
    public static final SoundEvent f_11917_ = new SoundEvent(new ResourceLocation("minecraft", "entity.generic.splash"));
}
