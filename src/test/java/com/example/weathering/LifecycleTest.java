/*
 * Checks the mod's state across the game lifecycle. After loading, the particle type, the dirt
 * render layer and the mixins must be in place. Per-player data and the server washing timers are
 * followed through a return from the End, an ordinary respawn, a logout and a login. Summoning an
 * entity must send its state to trackers. The respawn check runs in order: the End return keeps
 * everything, a respawn resets and syncs, a logout clears silently, and a login sends the
 * registry.
 */
package com.example.weathering;

import static com.example.weathering.WeatheringDataManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import com.example.weathering.client.WeatheringFeatureRenderer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import standin.Host;
import standin.launch.InGame;

/** Loading, respawn, logout, login and tracking. */
class LifecycleTest {
    static final String SYNC = "packet skin_weathering:main WeatheringSyncPacket -> ";

    @Test
    void loaded() { InGame.run(getClass(), "Loaded"); }

    @Test
    void respawnLogoutLogin() { InGame.run(getClass(), "Respawn"); }

    @Test
    void trackingSendsState() { InGame.run(getClass(), "Tracking"); }


    public static class Loaded implements InGame.Check {
        @Override
        public void run() {
            // The mod's held particle object must be the same instance that Forge's particle
            // registry returns for the id.
            assertSame(WeatheringMod.BLOOD_DRIP_PARTICLE.get(),
                    ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("skin_weathering", "blood_drip")));
            Play.run("weathering dirt");
            assertTrue(Play.run("render").contains("dirt_mask.png"), "render layer added");
            // If any LivingEntity method carries MixinMerged, the Mixin transformer merged at
            // least one mixin into that class.
            assertTrue(Arrays.stream(LivingEntity.class.getDeclaredMethods()).anyMatch(m -> m.isAnnotationPresent(MixinMerged.class)),
                    "mixins applied");
        }
    }

    public static class Respawn implements InGame.Check {
        @Override
        public void run() {
            UUID id = Host.player.m_20148_();
            Play.run("weathering dirt");
            // 30 ticks of washing are queued by hand, so after three ticks the dirt must be below
            // 1.
            WeatheringServerTicker.WASHING_TIMERS.put(id, 30);
            Play.run("tick 3");
            assertTrue(getDirt(id) < 1f, "the server ticker washes");
            float dirt = getDirt(id);

            // A respawn after leaving the End carries the player over, so nothing is reset or
            // synced and the washing timer remains.
            assertEquals("", Play.run("respawn end"), "leaving the End keeps the state");
            assertEquals(dirt, getDirt(id));
            assertTrue(WeatheringServerTicker.WASHING_TIMERS.containsKey(id));

            // Seed a client-side cache entry, so that its removal shows the respawn sync was
            // handled on the client.
            WeatheringFeatureRenderer.MAX_DIRT_LEVELS.put(id + "_0", 1f);
            // An ordinary respawn resets the state and sends exactly one 115-byte sync to the
            // player.
            assertEquals(SYNC + "PLAYER (115 bytes)", Play.run("respawn"));
            assertEquals(0f, getDirt(id));
            assertFalse(WeatheringServerTicker.WASHING_TIMERS.containsKey(id));
            assertFalse(WeatheringFeatureRenderer.MAX_DIRT_LEVELS.containsKey(id + "_0"), "synced to the client");

            Play.run("weathering blood");
            WeatheringServerTicker.WASHING_TIMERS.put(id, 30);
            // Logout clears the data and the timer without sending anything.
            assertEquals("", Play.run("logout"), "cleared without sync");
            assertEquals(0f, getBlood(id));
            assertFalse(WeatheringServerTicker.WASHING_TIMERS.containsKey(id));
            // On login, the effect registry is the first thing sent to the player.
            assertTrue(Play.run("login").startsWith("packet skin_weathering:main RegistrySyncPacket -> PLAYER"));
        }
    }

    public static class Tracking implements InGame.Check {
        @Override
        public void run() {
            // A summoned zombie becomes tracked by the player, and its state is then sent to
            // trackers.
            String out = Play.run("summon zombie");
            assertTrue(out.contains(SYNC + "TRACKING_ENTITY"), out);
        }
    }
}
