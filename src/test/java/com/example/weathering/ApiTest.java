/*
 * Checks the public skin effect API in two in-game checks, each passed by nested class name to
 * InGame.run. The first covers the builder's validation, lookup, and replacement by id in the
 * registry. The second covers the manager: intensity is stored per entity and clamped, a mask is
 * assigned while the effect is visible, and a sync goes out only when the value changes. Play.run
 * returns the report text, so the checks read the sync lines from it.
 */
package com.example.weathering;

import static com.example.addon.ExampleAddon.GLOW;
import static com.example.weathering.api.SkinEffectManager.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.example.weathering.api.SkinEffect;
import com.example.weathering.api.SkinEffectRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import standin.Host;
import standin.launch.InGame;

/** Building and registering effects, and their intensity and mask per entity. */
class ApiTest {
    /**
     * A sync report line starts with this prefix; the recipient kind follows the arrow,
     * TRACKING_ENTITY for another entity and PLAYER for the host player.
     */
    static final String SYNC = "packet skin_weathering:main WeatheringSyncPacket -> ";

    @Test
    void builderAndRegistry() { InGame.run(getClass(), "Registry"); }

    @Test
    void intensityAndMaskPerEntity() { InGame.run(getClass(), "Manager"); }


    public static class Registry implements InGame.Check {
        @Override
        public void run() {
            ResourceLocation id = new ResourceLocation("test", "mud");
            // A builder that has only a slim texture and no regular texture must fail at build
            // with IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> SkinEffect.builder(id).slimTexture(id).build());
            assertNotNull(SkinEffectRegistry.get(GLOW), "the add-on registered its effect at load");
            assertNull(SkinEffectRegistry.get(id));
            // Both effects share one id, so registering the second replaces the first and getAll
            // must then hold exactly one entry for it.
            SkinEffect first = SkinEffect.builder(id).texture(id).build(), second = SkinEffect.builder(id).texture(id).scale(2f).build();
            SkinEffectRegistry.register(first);
            assertSame(first, SkinEffectRegistry.get(id));
            SkinEffectRegistry.register(second);
            assertSame(second, SkinEffectRegistry.get(id), "the same id replaces");
            assertEquals(1, SkinEffectRegistry.getAll().stream().filter(e -> e.getId().equals(id)).count());
            assertTrue(SkinEffectRegistry.getAll().contains(SkinEffectRegistry.get(GLOW)));
        }
    }

    public static class Manager implements InGame.Check {
        @Override
        public void run() {
            LivingEntity zombie = Play.summon("zombie");
            int zid = zombie.m_19879_();

            assertTrue(Play.run("effect 0.5 " + zid).startsWith(SYNC + "TRACKING_ENTITY"));
            assertEquals(0.5f, getIntensity(zombie, GLOW));
            assertEquals(0f, getIntensity(Host.player, GLOW), "stored per entity");
            // The mask index taken here must survive the later clamp to 1, since only the
            // intensity changes then.
            int mask = getMaskIndex(zombie, GLOW);
            assertTrue(mask >= 1 && mask <= 9999, "a mask is assigned while visible");
            // Setting the same 0.5 again yields empty output, because no packet is sent when
            // nothing changed.
            assertEquals("", Play.run("effect 0.5 " + zid), "no change, no sync");
            // 3 is clamped to 1, which differs from 0.5, so a sync is still sent.
            assertTrue(Play.run("effect 3 " + zid).startsWith(SYNC));
            assertEquals(1f, getIntensity(zombie, GLOW), "clamped");
            assertEquals(mask, getMaskIndex(zombie, GLOW));
            // A negative value clamps to 0, which hides the effect and removes its entry from the
            // dynamic mask map.
            Play.run("effect -1 " + zid);
            assertEquals(0f, getIntensity(zombie, GLOW));
            assertFalse(WeatheringDataManager.getDynamicEffectMasks(zombie.m_20148_()).containsKey(GLOW), "mask reset to 0");

            // Without an entity number, the command targets the host player, so the packet goes to
            // PLAYER.
            assertTrue(Play.run("effect 0.3").startsWith(SYNC + "PLAYER"));
            assertEquals(0.3f, getIntensity(Host.player, GLOW));

            ResourceLocation unknown = new ResourceLocation("test", "unknown");
            // The id was never registered, so nothing is stored and getIntensity falls back to 0.
            setIntensity(zombie, unknown, 0.5f);
            assertEquals(0f, getIntensity(zombie, unknown), "only registered effects");
        }
    }
}
