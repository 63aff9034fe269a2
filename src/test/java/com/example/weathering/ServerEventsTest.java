/*
 * Checks the server's reactions to events: damage adding blood, soap starting a wash, and zombies
 * spawning dirty in swamps. Each check starts with ServerTickTest.fresh, which resets the world,
 * the config and Dev's data. Sync packets are counted with ServerTickTest.syncs, and
 * WeatheringDataManager is read and set through its static import.
 */
package com.example.weathering;

import static com.example.weathering.ServerTickTest.fresh;
import static com.example.weathering.ServerTickTest.syncs;
import static com.example.weathering.WeatheringDataManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.LivingEntity;

import standin.launch.InGame;

/** Damage adds blood, soap starts a wash, zombies spawn dirty in swamps. */
class ServerEventsTest {
    /**
     * A soap use prints USED followed by the result and the count left in hand, as in "SUCCESS, 1
     * left".
     */
    static final String USED = "[chat] Used supplementaries:soap: ", SOAP_SOUND = "sound minecraft:f_144178_";

    @Test
    void damageAddsBlood() { InGame.run(getClass(), "Damage"); }

    @Test
    void bloodOnlyFromPhysicalDamageScaledByMob() { InGame.run(getClass(), "BloodRules"); }

    @Test
    void soapStartsWashThatRunsUntilClean() { InGame.run(getClass(), "Soap"); }

    @Test
    void soapLeavesCleanOrWashingPlayerAlone() { InGame.run(getClass(), "SoapRules"); }

    @Test
    void swampZombiesSpawnDirty() { InGame.run(getClass(), "SwampZombies"); }


    public static class Damage implements InGame.Check {
        @Override
        public void run() {
            UUID id = fresh();
            setBloodMaskIndex(id, 10000); // out of the 1..9999 a new pattern takes
            String out = Play.run("damage @s 4");
            assertTrue(out.contains("Applied 4.0 damage") && syncs(out) == 1, out);
            assertEquals(0.3f, getBlood(id), 1e-6f, "4 of 20 health times 1.5");
            int mask = getBloodMaskIndex(id);
            assertTrue(mask > 0 && mask < 10000, "a new pattern when blood starts from zero");
            Play.run("damage @s 2");
            // The second hit adds 2 / 20 * 1.5 = 0.15 on top of 0.3.
            assertEquals(0.45f, getBlood(id), 1e-6f);
            assertEquals(mask, getBloodMaskIndex(id), "the pattern stays while blood builds up");
        }
    }

    public static class BloodRules implements InGame.Check {
        @Override
        public void run() {
            UUID id = fresh();
            for (String type : new String[] {"magic", "starve", "drown", "freeze"}) {
                // None of these damage types may send a sync, since none of them changes blood.
                assertEquals(0, syncs(Play.run("damage @s 1 " + type)), type);
            }
            assertEquals(0f, getBlood(id), "not physical");

            LivingEntity zombie = Play.summon("zombie");
            Play.run("damage " + zombie.m_19879_() + " 4");
            // On a zombie, the 0.3 a player would get is scaled by 0.33, giving 0.099.
            assertEquals(0.3f * 0.33f, getBlood(zombie.m_20148_()), 1e-6f, "scaled on zombies");

            LivingEntity skeleton = Play.summon("skeleton");
            String out = Play.run("damage " + skeleton.m_19879_() + " 4");
            // "health 16.0" shows the hit landed, and no packet line shows nothing was synced.
            assertTrue(out.contains("health 16.0") && !out.contains("packet"), out);
            assertEquals(0f, getBlood(skeleton.m_20148_()), "skeletonImmunity");
            // With immunity off, the same hit gives a skeleton the full unscaled 0.3. fresh turns
            // the flag back on for later checks.
            WeatheringConfig.get().skeletonImmunity = false;
            Play.run("damage " + skeleton.m_19879_() + " 4");
            assertEquals(0.3f, getBlood(skeleton.m_20148_()), 1e-6f);
        }
    }

    public static class Soap implements InGame.Check {
        @Override
        public void run() {
            UUID id = fresh();
            // This gives Dev full dirt, as the assertion on getDirt below states.
            Play.run("weathering dirt");
            assertEquals("[chat] Gave 1 [supplementaries:soap] to Dev", Play.run("give supplementaries:soap"));
            String out = Play.run("use");
            assertTrue(out.contains(USED + "SUCCESS, 1 left") && out.contains(SOAP_SOUND), out);
            out = Play.run("tick 60");
            assertTrue(out.contains("sound minecraft:block.wet_grass.hit") && out.contains("particle minecraft:instant_effect"), out);
            assertEquals(0f, getDirt(id), "60 ticks of washing clean full dirt");
            assertEquals(1f, getWetness(id), "and soak");
            assertArrayEquals(new int[4], getDirtLayerMasks(id), "masks flushed");
            assertNull(WeatheringServerTicker.WASHING_TIMERS.get(id), "the wash ends when clean");
        }
    }

    public static class SoapRules implements InGame.Check {
        @Override
        public void run() {
            UUID id = fresh();
            Play.run("give supplementaries:soap");
            assertEquals(USED + "PASS, 1 left", Play.run("use"), "a clean player");
            // Soot alone gives the soap something to wash, so this use succeeds. With consumeSoap
            // on, the stack drops to 0.
            setCharred(id, 0.5f);
            WeatheringConfig.get().consumeSoap = true;
            String out = Play.run("use");
            assertTrue(out.contains(USED + "SUCCESS, 0 left") && out.contains(SOAP_SOUND), out);
            Play.run("give supplementaries:soap");
            assertEquals(USED + "PASS, 1 left", Play.run("use"), "a wash in progress");

            // Sixty ticks finish the running wash, as in Soap, and the added blood then makes the
            // creative use start a new one.
            Play.run("tick 60");
            setBlood(id, 0.5f);
            Play.run("gamemode creative");
            // consumeSoap is still on, yet creative mode keeps the bar.
            assertTrue(Play.run("use").contains(USED + "SUCCESS, 1 left"), "kept in creative");
        }
    }

    public static class SwampZombies implements InGame.Check {
        @Override
        public void run() {
            fresh();
            Play.run("biome mangrove_swamp");
            UUID zombie = Play.summon("zombie").m_20148_();
            // The swamp zombie spawns with layer 0 full and the other three layers empty, with a
            // mask already chosen.
            assertArrayEquals(new float[] {1, 0, 0, 0}, getDirtLayers(zombie));
            assertTrue(getDirtMaskIndex(zombie) > 0);

            assertEquals(0f, getDirt(Play.summon("skeleton").m_20148_()), "zombies only");
            Play.run("biome plains");
            assertEquals(0f, getDirt(Play.summon("zombie").m_20148_()));
            Play.run("biome swamp");
            // Plain swamp also counts, so the flag alone is what leaves this zombie clean. fresh
            // sets the flag back on.
            WeatheringConfig.get().swampZombiesSpawnDirty = false;
            assertEquals(0f, getDirt(Play.summon("zombie").m_20148_()), "feature off");
        }
    }
}
