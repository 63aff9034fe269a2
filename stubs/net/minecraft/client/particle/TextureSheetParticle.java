// Stand-in for Minecraft 1.20.1's TextureSheetParticle (not the real class): a quad showing one sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public abstract class TextureSheetParticle extends Particle {
    public float f_107663_ = 0.1f;
    public ResourceLocation sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public void m_108339_(SpriteSet sprites) {
        if (f_107224_ <= f_107225_) sprite = sprites.get(f_107224_, f_107225_);
    }
}
