// Stand-in for Minecraft 1.20.1's SpriteSet (not the real interface): the sprite for a particle's age.
package net.minecraft.client.particle;

import net.minecraft.resources.ResourceLocation;

public interface SpriteSet {
    ResourceLocation get(int age, int lifetime);
}
