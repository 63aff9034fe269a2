// Stand-in for Minecraft 1.20.1's ServerPlayer (not the real class): the server's player, with the item
// in its main hand.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public ItemStack mainHand = ItemStack.EMPTY;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
}
