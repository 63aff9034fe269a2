// Stand-in for Forge 47's PacketDistributor (not the real class): PLAYER reaches that player's client;
// TRACKING_ENTITY reaches the clients of players in the entity's level, other than the entity itself.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER", (player, client) -> player == client);
    /**
     * Every player in the entity's level counts, however far away; Forge sends only to the players
     * that track the entity.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>("TRACKING_ENTITY",
            (entity, client) -> entity != client && entity.m_9236_() == client.m_9236_());

    private final String name;
    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(String name, BiPredicate<T, ServerPlayer> reaches) {
        this.name = name;
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(name, client -> reaches.test(input.get(), client));
    }

    public static class PacketTarget {
        private final String name;
        private final java.util.function.Predicate<ServerPlayer> reaches;

        PacketTarget(String name, java.util.function.Predicate<ServerPlayer> reaches) {
            this.name = name;
            this.reaches = reaches;
        }

        public boolean reaches(ServerPlayer client) { return client != null && reaches.test(client); }

        @Override
        public String toString() { return name; }
    }
}
