// Stand-in for Minecraft 1.20.1's Level (not the real class): a flat world (ground below y 64, air above,
// single blocks settable), one biome, weather and time, and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import standin.Report;

public abstract class Level {
    /** What both sides of the game see of the world: blocks, biome, weather and time. */
    public static class World {
        public final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
        public BlockState ground = Blocks.get("grass_block").m_49966_();
        public Holder<Biome> biome = biome("plains", 0.8f, true);
        public boolean raining;
        public boolean thundering;
        public boolean night;

        public static Holder<Biome> biome(String id, float temperature, boolean hasPrecipitation) {
            return Holder.direct(ResourceKey.of("worldgen/biome", id), new Biome(temperature, hasPrecipitation));
        }
    }

    public final World world;
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    protected final Map<Integer, Entity> entities = new ConcurrentHashMap<>();

    protected Level(World world, boolean clientSide) {
        this.world = world;
        this.clientSide = clientSide;
    }

    public boolean m_5776_() { return clientSide; }

    /**
     * Every position gets the same biome in this stub, unlike Minecraft, where the biome depends
     * on the position.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return world.biome; }

    /**
     * Plays no sound and sends none; it only counts a line in the report, unlike Minecraft, where
     * the sound is played or sent to nearby players.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Report.count((clientSide ? "client " : "") + "sound " + sound + " (" + source.name().toLowerCase() + ", volume " + volume + ", pitch " + pitch + ")");
    }

    /**
     * Empty body: no particle appears on either side, unlike Minecraft's client level, which
     * spawns it.
     */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {}

    public abstract List<? extends Player> m_6907_();

    public Entity m_6815_(int id) { return entities.get(id); }

    public List<Entity> entities() { return new ArrayList<>(entities.values()); }

    public boolean m_46471_() { return world.raining || world.thundering; }

    /** Open sky: nothing but air above, and the position is above the ground. */
    public boolean m_45527_(BlockPos pos) {
        // Only blocks set through world.blocks can cover the sky, and anything below y 64 counts
        // as covered.
        if (pos.y < 64) return false;
        for (Map.Entry<BlockPos, BlockState> e : world.blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.x == pos.x && p.z == pos.z && p.y >= pos.y && !e.getValue().m_60795_()) return false;
        }
        return true;
    }

    public FluidState m_6425_(BlockPos pos) {
        return new FluidState(m_8055_(pos).m_60734_() == Blocks.WATER ? Fluid.WATER : Fluid.EMPTY);
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState set = world.blocks.get(pos);
        if (set != null) return set;
        return pos.y < 64 ? world.ground : Blocks.AIR.m_49966_();
    }

    public boolean m_46462_() { return world.night; }

    public RandomSource m_213780_() { return random; }
}
