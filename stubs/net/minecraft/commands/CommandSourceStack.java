// Stand-in for Minecraft 1.20.1's CommandSourceStack (not the real class): who runs a command, with which
// permission level, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<String> feedback;

    public CommandSourceStack(ServerPlayer player, int permissionLevel, Consumer<String> feedback) {
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.feedback = feedback;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerPlayer m_230896_() { return player; }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        feedback.accept(message.get().getString());
    }
}
