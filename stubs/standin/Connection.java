// Stand-in host (not Forge): the one client connected to the integrated server, and who it plays as.
package standin;

import net.minecraft.server.level.ServerPlayer;

public final class Connection {
    /** The server player whose client is attached, or null while logged out. */
    public static volatile ServerPlayer player;

    private Connection() {}
}
