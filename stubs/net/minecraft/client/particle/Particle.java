// Stand-in for Minecraft 1.20.1's Particle (not the real class): position, velocity, colour, age and
// lifetime; the default tick falls with gravity and ends at the lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public abstract class Particle {
    protected final ClientLevel level;
    public double f_107209_, f_107210_, f_107211_;
    public double f_107212_, f_107213_, f_107214_;
    public double f_107215_, f_107216_, f_107217_;
    public int f_107224_;
    public int f_107225_;
    public float f_107226_;
    public float f_107227_ = 1.0f, f_107228_ = 1.0f, f_107229_ = 1.0f, f_107230_ = 1.0f;
    public float f_172258_ = 0.98f;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
        this.f_107225_ = (int) (4.0 / (Math.random() * 0.9 + 0.1));
    }

    public abstract ParticleRenderType m_7556_();

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public void m_107274_() { removed = true; }

    public boolean isAlive() { return !removed; }

    /** Moves by the given amount, stopping on top of a solid block. */
    public void m_6257_(double dx, double dy, double dz) {
        double ny = f_107213_ + dy;
        if (!level.m_8055_(BlockPos.containing(f_107212_ + dx, ny, f_107214_ + dz)).m_60795_()) {
            ny = Math.floor(ny) + 1.0;
            f_107216_ = 0;
        }
        f_107212_ += dx;
        f_107213_ = ny;
        f_107214_ += dz;
    }
}
