// Stand-in for Minecraft 1.20.1's ZombieRenderer (not the real class).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieRenderer extends LivingEntityRenderer<Zombie, HumanoidModel<Zombie>> {
    public ZombieRenderer() {
        // The game uses a ZombieModel and adds armor layers.
        super(new HumanoidModel<>());
    }

    @Override
    public ResourceLocation getTextureLocation(Zombie zombie) {
        return new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");
    }
}
