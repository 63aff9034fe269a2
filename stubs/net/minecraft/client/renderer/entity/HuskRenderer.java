// Stand-in for Minecraft 1.20.1's HuskRenderer (not the real class).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class HuskRenderer extends ZombieRenderer {
    @Override
    public ResourceLocation getTextureLocation(Zombie husk) {
        return new ResourceLocation("minecraft", "textures/entity/zombie/husk.png");
    }
}
