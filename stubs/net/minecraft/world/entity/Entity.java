// Stand-in for Minecraft 1.20.1's Entity (not the real class): position, movement state, fire, frost,
// and the fall check that landing runs.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final EntityType<?> type;
    protected Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.create();
    public double x, y = 64, z;
    public double f_19854_, f_19855_ = 64, f_19856_;
    public float yRot;
    public int f_19797_;
    public float f_19789_;
    public boolean onGround = true;
    public boolean sprinting;
    public int remainingFireTicks;
    public int ticksFrozen;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** Makes this the other side's copy of an entity: same id and UUID, as the client receives them. */
    public void copyIdentity(Entity other) {
        this.id = other.id;
        this.uuid = other.uuid;
    }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public UUID m_20148_() { return uuid; }

    public Level m_9236_() { return level; }

    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public double m_20188_() { return y + 1.62; }

    public float m_146908_() { return yRot; }

    public int m_19879_() { return id; }

    public RandomSource m_217043_() { return random; }

    public boolean m_5833_() { return false; }

    public boolean m_20069_() { return level.m_6425_(m_20183_()).m_205070_(net.minecraft.tags.FluidTags.f_13131_); }

    /** In water, or in rain: open sky while it rains, in a biome with rain, warm enough (0.15) that it is not snow. */
    public boolean m_20071_() {
        Biome biome = level.m_204166_(m_20183_()).m_203334_();
        return m_20069_() || level.m_46471_() && level.m_45527_(m_20183_()) && biome.hasPrecipitation && biome.m_47554_() >= 0.15f;
    }

    public BlockState m_20075_() { return level.m_8055_(BlockPos.containing(x, y - 0.2, z)); }

    public boolean m_20142_() { return sprinting; }

    public boolean m_6060_() { return remainingFireTicks > 0; }

    public int m_146888_() { return ticksFrozen; }

    /** Freezing as powder snow makes it: frozen ticks are counting. */
    public boolean m_203117_() { return ticksFrozen > 0; }

    public boolean m_6084_() { return true; }

    public Component m_7755_() { return Component.m_237113_(type.toString()); }

    /** The fall check run when the entity moves vertically: landing ends the fall and applies its damage. */
    protected void m_7840_(double yDifference, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (f_19789_ > 0) causeFallDamage(f_19789_);
            f_19789_ = 0;
        } else if (yDifference < 0) {
            f_19789_ -= (float) yDifference;
        }
    }

    protected void causeFallDamage(float distance) {}

    /** Falls the given distance and lands on the block below, as moving down does. */
    public void fall(float distance) {
        onGround = false;
        m_7840_(-distance, false, level.m_8055_(m_20183_()), m_20183_());
        onGround = true;
        BlockPos below = BlockPos.containing(x, y - 0.2, z);
        m_7840_(0, true, level.m_8055_(below), below);
    }

    @Override
    public String toString() { return type + " #" + id; }
}
