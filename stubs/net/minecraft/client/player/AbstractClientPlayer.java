// Stand-in for Minecraft 1.20.1's AbstractClientPlayer (not the real class): a player on the client, with
// its skin texture and skin model.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public ResourceLocation skinTexture = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    public String modelName = "default";

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public ResourceLocation m_108560_() { return skinTexture; }

    public String m_108564_() { return modelName; }
}
