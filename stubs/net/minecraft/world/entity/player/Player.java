// Stand-in for Minecraft 1.20.1's Player (not the real class): name, game mode and abilities.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public final String name;
    private final Abilities abilities = new Abilities();
    public String gameMode = "survival";

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // As on an offline server: the same UUID for the same name, at every login.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Abilities m_150110_() { return abilities; }

    /** Sets the game mode and the abilities that go with it, as /gamemode does. */
    public void setGameMode(String mode) {
        gameMode = mode;
        abilities.f_35937_ = mode.equals("creative");
        abilities.f_35935_ = mode.equals("spectator");
    }

    @Override
    public boolean m_5833_() { return gameMode.equals("spectator"); }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    @Override
    public String toString() { return name + " #" + m_19879_(); }
}
