// Stand-in for Minecraft 1.20.1's Minecraft client class (not the real class): the client's level, local
// player, options, particle engine and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public Screen screen;

    public static Minecraft m_91087_() { return INSTANCE; }
}
