/*
 * Checks what the server ticker does to Dev each tick: dirt from walking, wetness, soot and frost
 * from the surroundings, and how often the sync packet goes out. fresh puts the world, the config
 * and the player's data into one known state and runs a tick before each check. walk and syncs are
 * helpers that ServerEventsTest also imports. The checks drive the game only through console lines
 * and read the results back from WeatheringDataManager.
 */
package com.example.weathering;

import static com.example.weathering.WeatheringDataManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;

import standin.Host;
import standin.launch.InGame;

/** The server tick's weathering from walking, weather, fire and frost, and its sync. */
class ServerTickTest {
    @Test
    void walkingAddsLayeredDirt() { InGame.run(getClass(), "Walk"); }

    @Test
    void wetnessSootFrost() { InGame.run(getClass(), "Environment"); }

    @Test
    void feetBlockWinsThenSteppingBlock() { InGame.run(getClass(), "BlockTypes"); }

    @Test
    void biomeFallbacksAndStoneDustBelow50() { InGame.run(getClass(), "Biomes"); }

    @Test
    void rainOnlyUnderOpenSky() { InGame.run(getClass(), "Rain"); }

    @Test
    void syncAtMostOncePer21Ticks() { InGame.run(getClass(), "SyncCooldown"); }


    /** The default world with a clean Dev at 0.5 64 0.5, default config, seen by the ticker once. */
    static UUID fresh() {
        Host.level.world.blocks.clear();
        for (String line : new String[] {"weather clear", "ground grass_block", "biome plains", "gamemode survival", "tp 0.5 64 0.5", "fire 0", "freeze 0"}) Play.run(line);
        WeatheringConfig c = WeatheringConfig.get();
        // The expected numbers in these checks assume these values, and checks that change them
        // rely on the next fresh to reset them.
        c.dirtAccumulationRate = 2f;
        c.consumeSoap = false;
        c.skeletonImmunity = c.swampZombiesSpawnDirty = true;
        Host.player.mainHand = ItemStack.EMPTY;
        Host.player.health = 20;
        UUID id = Host.player.m_20148_();
        clear(id);
        // The ticker keeps per-player records of its own, such as washing timers, so they are
        // reset as well as the data manager's.
        WeatheringServerTicker.cleanupPlayer(id);
        Play.run("tick");
        return id;
    }

    /** How many sync packets reached Dev's client. */
    static int syncs(String out) {
        // Identical packets print once with an xN suffix. A plain match counts 1 and a suffixed
        // one counts N, so "x3" adds 3.
        Matcher m = Pattern.compile("WeatheringSyncPacket -> PLAYER \\(\\d+ bytes\\)( x(\\d+))?").matcher(out);
        int n = 0;
        while (m.find()) n += m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
        return n;
    }

    /** Walks two ticks within the block at 0 64 0 (ending 0.48 in), and returns the dirt type they resolved. */
    static int walk(UUID id) {
        // Both ticks stay inside that one block, so the resolved type depends only on the blocks
        // and biome the caller set.
        Play.run("tp 0.5 64 0.05");
        Play.run("walk 2");
        return getDirtType(id);
    }

    public static class Walk implements InGame.Check {
        @Override
        public void run() {
            UUID id = fresh();
            Play.run("weathering rate 1000");
            Play.run("biome badlands");
            Play.run("ground sand");
            String out = Play.run("walk 2");
            assertTrue(out.contains("[chat] Dev is at 0 64 0") && syncs(out) == 1, out);
            // Sand is type 1 and fills layer 1 at 0.11905 per tick at this rate, so two ticks give
            // 0.2381.
            assertArrayEquals(new float[] {0, 2 * 0.11905f, 0, 0}, getDirtLayers(id), 1e-5f);
            assertEquals(1, getDirtType(id));
            assertEquals(4, getLayerBiomeType(id, 1), "badlands");
            assertArrayEquals(new int[] {0, 2, 3, 1}, getLayerOrder(id), "sand promoted to the top");
            int[] masks = getDirtLayerMasks(id);
            assertTrue(masks[1] > 0 && masks[0] + masks[2] + masks[3] == 0, "a mask for the dirty layer only");

            Play.run("walk 1 sprint");
            // A sprinting tick counts 1.5 times, so 2 + 1.5 = 3.5 ticks' worth.
            assertEquals(3.5f * 0.11905f, getDirtLayer(id, 1), 1e-5f, "sprinting adds 1.5 times");
            Play.run("biome mangrove_swamp");
            Play.run("ground mud");
            Play.run("walk 1");
            assertEquals(0.16666f, getDirtLayer(id, 0), 1e-5f, "mud rate");
            assertEquals(1, getLayerBiomeType(id, 0), "swamp");
            // Layer 0, dirtied last, moves to the end: [0, 2, 3, 1] becomes [2, 3, 1, 0].
            assertArrayEquals(new int[] {2, 3, 1, 0}, getLayerOrder(id));

            Play.run("gamemode spectator");
            Play.run("walk 1");
            assertEquals(0.16666f, getDirtLayer(id, 0), 1e-5f, "spectators stay clean");
        }
    }

    public static class Environment implements InGame.Check {
        @Override
        public void run() {
            UUID id = fresh();
            Play.run("fire 100");
            Play.run("tick 10");
            // Ten ticks in fire at 0.003 per tick give 0.03.
            assertEquals(0.03f, getCharred(id), 1e-5f);
            Play.run("fire 0");
            Play.run("tick 10");
            assertEquals(0.03f - 10 * 0.00016f, getCharred(id), 1e-5f, "soot disperses");
            Play.run("fire 100");
            Play.run("setblock 0 64 0 water");
            Play.run("tick 1");
            // One tick in water takes 0.02 off 0.0284, leaving 0.0084, and the fire adds nothing.
            // Wetness gains 0.05.
            assertEquals(0.0084f, getCharred(id), 1e-5f, "water puts the fire out and washes soot");
            assertEquals(0.05f, getWetness(id), 1e-5f);
            Play.run("tick 1");
            // A second 0.02 would go below zero, and soot stops at 0.
            assertEquals(0f, getCharred(id), "snapped to zero");
            Play.run("setblock 0 64 0 air");
            Play.run("tick 10");
            // The second water tick brought wetness to 0.1, and it then dries by 0.00166667 per
            // tick.
            assertEquals(0.1f - 10 * 0.00166667f, getWetness(id), 1e-5f, "drying");

            Play.run("freeze 100");
            Play.run("tick 5");
            assertEquals(0.06f, getFrost(id), 1e-5f, "freezing");
            float wet = getWetness(id);
            Play.run("freeze 0");
            Play.run("tick 2");
            // Warm ticks melt 0.005 of frost each, from 0.06 to 0.05 in two.
            assertEquals(0.05f, getFrost(id), 1e-5f, "melting when warm");
            // Each melting tick adds 0.0025 of wetness while drying still takes 0.00166667.
            assertEquals(wet + 2 * (0.0025f - 0.00166667f), getWetness(id), 1e-5f, "melting wets");
            Play.run("biome snowy_plains");
            Play.run("tick 10");
            // A cold biome adds 0.0005 per tick: 0.05 + 10 * 0.0005 = 0.055.
            assertEquals(0.055f, getFrost(id), 1e-5f, "cold biome");
            Play.run("weather thunder");
            Play.run("tick 10");
            // Thunder in the cold biome adds 0.0012 per tick: 0.055 + 0.012 = 0.067.
            assertEquals(0.067f, getFrost(id), 1e-5f, "storm");
        }
    }

    public static class BlockTypes implements InGame.Check {
        @Override
        public void run() {
            UUID id = fresh();
            Play.run("weathering rate 1000");
            Play.run("biome snowy_plains"); // no snow melting off layer 3
            Play.run("ground sand");
            Play.run("setblock 0 64 0 snow");
            assertEquals(3, walk(id), "the feet block wins");
            Play.run("setblock 0 64 0 oak_sign");
            Play.run("ground stone");
            assertEquals(2, walk(id), "an unclassified feet block falls to the stepping block");

            float[] before = getDirtLayers(id).clone();
            Play.run("setblock 0 64 0 white_carpet");
            walk(id);
            // Carpet takes 0.02 off each layer, and no layer goes below zero.
            for (int i = 0; i < 4; i++) assertEquals(Math.max(0, before[i] - 0.02f), getDirtLayer(id, i), 1e-6f, "carpet cleans every layer");
            assertEquals(2, getDirtType(id), "cleaning keeps the type");
            Play.run("setblock 0 64 0 air");
            Play.run("ground oak_planks");
            float dirt = getDirt(id);
            walk(id);
            // Only layers 2 and 3 hold dirt at this point, so the total falls by 2 * 0.02.
            assertEquals(dirt - 2 * 0.02f, getDirt(id), 1e-5f, "planks under the feet clean too (two dirty layers)");
        }
    }

    public static class Biomes implements InGame.Check {
        @Override
        public void run() {
            UUID id = fresh();
            Play.run("ground obsidian");
            Play.run("biome snowy_beach");
            // Obsidian is not classified, so the biome decides the type: 3 on a snowy beach, 1 in
            // desert, 0 in plains.
            assertEquals(3, walk(id), "snow before sand");
            Play.run("biome desert");
            assertEquals(1, walk(id));
            Play.run("biome plains");
            assertEquals(0, walk(id));
            Play.run("tp 0.5 49 0.5");
            Play.run("walk 1");
            // At y 49 the type is 2 even in plains.
            assertEquals(2, getDirtType(id), "stone dust below y 50");
        }
    }

    public static class Rain implements InGame.Check {
        @Override
        public void run() {
            UUID id = fresh();
            Play.run("weather rain");
            Play.run("tick 2");
            // Rain adds 0.05 per tick under open sky.
            assertEquals(0.1f, getWetness(id), 1e-5f);
            Play.run("setblock 0 70 0 stone");
            Play.run("tick 1");
            // With a block overhead, that tick only dries, by 0.00166667.
            assertEquals(0.1f - 0.00166667f, getWetness(id), 1e-5f, "a block above keeps the rain off");
        }
    }

    public static class SyncCooldown implements InGame.Check {
        @Override
        public void run() {
            fresh();
            assertEquals(0, syncs(Play.run("tick 25")), "nothing changed, nothing sent");
            Play.run("fire 100");
            // Soot changes on each of the 21 ticks, yet only one packet goes out. The next one is
            // allowed on the 22nd tick.
            assertEquals(1, syncs(Play.run("tick 21")), "soot changes every tick");
            assertEquals(1, syncs(Play.run("tick 1")), "the 22nd tick syncs again");
        }
    }
}
