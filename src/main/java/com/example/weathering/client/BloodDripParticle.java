/*
 * Client particle for blood drips: the factory reads the configured blood color as red, green and
 * blue fractions and builds a particle that keeps near-full alpha until removed. Each tick it
 * records its previous position and counts its age toward a random lifetime, and until then it
 * falls under gravity while every speed decays by the friction factor.
 */
package com.example.weathering.client;

import com.example.weathering.WeatheringConfig;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Custom particle that simulates blood dripping.
 * - Does not fade out before disappearing.
 * - Tinted with the configured blood color.
 */
public class BloodDripParticle extends TextureSheetParticle {

    private final SpriteSet spriteSet;

    protected BloodDripParticle(ClientLevel level, double x, double y, double z, float r, float g, float b,
            SpriteSet spriteSet) {
        super(level, x, y, z);
        this.spriteSet = spriteSet;
        this.f_107226_ = 0.8f; // Gravity
        this.f_172258_ = 0.98f; // Friction
        // Lifetime between 12 and 60 ticks
        this.f_107225_ = (int) (12.0 / (Math.random() * 0.8 + 0.2));
        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;
        this.f_107230_ = 0.95f; // Alpha: Nearly opaque, no fading
        this.f_107663_ = 0.15f; // Size

        this.m_108339_(spriteSet);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // The post-increment compares the old count. With a random draw of 0.5, the lifetime is 12
        // / 0.6 = 20, so the particle is removed on the tick its count reaches 20.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            // Each live tick lowers vertical speed by 0.04 × 0.8 = 0.032, and the friction
            // multiply after the move damps it, so downward speed levels off near 1.57 per tick.
            this.f_107216_ -= 0.04D * this.f_107226_;
            this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);

            this.f_107215_ *= f_172258_;
            this.f_107216_ *= f_172258_;
            this.f_107217_ *= f_172258_;

            this.m_108339_(spriteSet);
        }
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public Factory(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            // Parse color from config
            int hex = WeatheringConfig.get().customBloodColor & 0x00FFFFFF;
            // Masking discards any alpha byte. For example, 0x8A0303 gives r = 138/255 ≈ 0.54 and
            // g = b = 3/255 ≈ 0.012.
            float r = ((hex >> 16) & 0xFF) / 255.0f;
            float g = ((hex >> 8) & 0xFF) / 255.0f;
            float b = (hex & 0xFF) / 255.0f;

            // The color is read on every spawn, so a config change affects newly created
            // particles.
            return new BloodDripParticle(level, x, y, z, r, g, b, spriteSet);
        }
    }
}
