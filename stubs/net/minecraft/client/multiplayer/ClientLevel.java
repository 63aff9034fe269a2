// Stand-in for Minecraft 1.20.1's ClientLevel (not the real class): the client's copy of the level, whose
// particles go to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new CopyOnWriteArrayList<>();

    public ClientLevel(World world) {
        super(world, true);
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() { return players; }

    public void addEntity(Entity entity) {
        entities.put(entity.m_19879_(), entity);
        if (entity instanceof AbstractClientPlayer player) players.add(player);
        // Here the event comes after storing and a cancel is ignored; Forge posts it first and
        // drops a cancelled entity.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
    }

    public void removeEntity(int id) {
        Entity entity = entities.remove(id);
        if (entity != null) players.remove(entity);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.m_91087_().particleEngine.add(particle, this, x, y, z, xd, yd, zd);
    }
}
