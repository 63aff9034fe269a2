// Stand-in for Minecraft 1.20.1's MinecraftServer (not the real class): the integrated server's levels.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final List<ServerLevel> levels;

    public MinecraftServer(List<ServerLevel> levels) { this.levels = levels; }

    public Iterable<ServerLevel> m_129785_() { return levels; }
}
