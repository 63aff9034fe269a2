// Stand-in for Minecraft 1.20.1's ServerLevel (not the real class): the server's level, its players, and
// particles sent to clients.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import standin.Report;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public ServerLevel(World world) {
        super(world, false);
    }

    @Override
    public List<ServerPlayer> m_6907_() { return players; }

    /** Adds an entity to the level, firing Forge's join event as the game does. */
    public void addFreshEntity(Entity entity) {
        entities.put(entity.m_19879_(), entity);
        if (entity instanceof ServerPlayer player) players.add(player);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_());
        players.remove(entity);
    }

    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        Report.count("particle " + particle.describe() + " (count " + count + ")");
        return count;
    }
}
