/*
 * Drives the /weathering command tree through Play.run and checks both the chat reply and the
 * per-player state in WeatheringDataManager. The dirt, blood and clear commands must each emit a
 * sync to the player. Shake and breath toggle flags or set an intensity. Rate writes its value to
 * the JSON config file. The refusal check sends commands from the console and after deop, and
 * shows that neither path changes the player's dirt.
 */
package com.example.weathering;

import static com.example.weathering.WeatheringDataManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.example.weathering.client.WeatheringFeatureRenderer;

import net.minecraftforge.fml.loading.FMLPaths;

import standin.Host;
import standin.launch.InGame;

/** The /weathering commands typed by Dev, from the server console, and without permission. */
class CommandsTest {
    /**
     * This sync is addressed to the host player; the checks look for it in the output alongside
     * the chat reply.
     */
    static final String SYNC = "packet skin_weathering:main WeatheringSyncPacket -> PLAYER";

    @Test
    void dirtBloodClear() { InGame.run(getClass(), "DirtBloodClear"); }

    @Test
    void shakeAndBreath() { InGame.run(getClass(), "ShakeBreath"); }

    @Test
    void rateSavedToConfigFile() { InGame.run(getClass(), "Rate"); }

    @Test
    void consoleSourceAndNoPermission() { InGame.run(getClass(), "Refused"); }


    public static class DirtBloodClear implements InGame.Check {
        @Override
        public void run() {
            UUID id = Host.player.m_20148_();
            // Setting dirt type 2 first makes the command fill layer 2, and the reply must then
            // name that layer's mask seed.
            setDirtType(id, 2);
            String out = Play.run("weathering dirt");
            assertTrue(out.contains(SYNC) && out.contains("(Выбран сид #" + getDirtLayerMask(id, 2) + ")"), out);
            // Only index 2 of the four layer levels becomes 1, because type 2 is the active layer.
            assertArrayEquals(new float[] {0, 0, 1, 0}, getDirtLayers(id), "full dirt on the active layer");
            out = Play.run("weathering blood");
            assertTrue(out.contains(SYNC) && out.contains("кровью! (Выбран сид #" + getBloodMaskIndex(id) + ")"), out);
            assertEquals(1f, getBlood(id));

            // Set up state that clear must also reset: wetness, the shake flag, and a client-side
            // maximum level keyed by the player's uuid plus "_2".
            setWetness(id, 0.5f);
            setShakeDisabled(id, true);
            WeatheringFeatureRenderer.MAX_DIRT_LEVELS.put(id + "_2", 1f);
            out = Play.run("weathering clear");
            assertTrue(out.contains("[chat] Ваш персонаж очищен!") && out.contains(SYNC), out);
            // Dirt, blood and wetness must all be back at 0, and the dirt type falls back to 0.
            assertEquals(0f, getDirt(id) + getBlood(id) + getWetness(id));
            assertEquals(0, getDirtType(id));
            assertFalse(isShakeDisabled(id));
            // The cache entry lives in the client renderer, so its removal shows the clear's sync
            // was handled on the client.
            assertNull(WeatheringFeatureRenderer.MAX_DIRT_LEVELS.get(id + "_2"), "the client handler got the emptied layer");
        }
    }

    public static class ShakeBreath implements InGame.Check {
        @Override
        public void run() {
            UUID id = Host.player.m_20148_();
            String out = Play.run("weathering shake disable");
            assertTrue(out.contains("Тряска отключена!") && out.contains(SYNC) && isShakeDisabled(id), out);
            out = Play.run("weathering shake enable");
            assertTrue(out.contains("Тряска включена!") && out.contains(SYNC) && !isShakeDisabled(id), out);
            // A value between 0 and 1 sets a fixed intensity, which the reply echoes with two
            // decimals.
            assertTrue(Play.run("weathering shake 0.5").contains("установлена на 0.50"));
            assertEquals(0.5f, getShakeIntensity(id));
            // A negative value is stored as given, and the reply reports automatic mode.
            out = Play.run("weathering shake -0.3");
            assertTrue(out.contains("автоматический режим") && out.contains(SYNC), out);
            assertEquals(-0.3f, getShakeIntensity(id));
            // The argument parser rejects 1.5 against its upper bound of 1.0 before the command
            // runs, so the stored value stays -0.3.
            assertEquals("[chat] Float must not be more than 1.0, found 1.5", Play.run("weathering shake 1.5"));
            assertEquals(-0.3f, getShakeIntensity(id));

            out = Play.run("weathering breath disable");
            assertTrue(out.contains("Дыхание отключено!") && out.contains(SYNC) && isBreathingDisabled(id), out);
            out = Play.run("weathering breath enable");
            assertTrue(out.contains("Дыхание включено!") && out.contains(SYNC) && !isBreathingDisabled(id), out);
        }
    }

    public static class Rate implements InGame.Check {
        @Override
        public void run() throws Exception {
            // The rate is persisted to skin_weathering.json in the Forge config directory.
            File file = new File(FMLPaths.CONFIGDIR.get().toFile(), "skin_weathering.json");
            assertEquals("[chat] Множитель скорости загрязнения установлен на: 5.0", Play.run("weathering rate 5"));
            assertTrue(Files.readString(file.toPath()).contains("\"dirtAccumulationRate\": 5.0"));
            assertEquals("[chat] Текущий множитель скорости загрязнения: 5.0", Play.run("weathering rate"));
            // The argument "default" restores 2.0 and writes it back to the file.
            assertTrue(Play.run("weathering rate default").contains("(2.0)"));
            assertTrue(Files.readString(file.toPath()).contains("\"dirtAccumulationRate\": 2.0"));
            // 1001 exceeds the parser's bound of 1000.0, so the config keeps 2.0.
            assertTrue(Play.run("weathering rate 1001").contains("Float must not be more than 1000.0"));
            assertEquals(2f, WeatheringConfig.get().dirtAccumulationRate);
        }
    }

    public static class Refused implements InGame.Check {
        @Override
        public void run() {
            UUID id = Host.player.m_20148_();
            // Clearing first means a dirt level of 0 afterwards shows that the refused commands
            // added nothing.
            Play.run("weathering clear");
            // The console has no player, so dirt returns 0 and syncs nothing; rate only reports
            // the config value and returns 1.
            assertEquals("[chat] (returned 0)", Play.run("console weathering dirt"), "no player, nothing synced");
            assertTrue(Play.run("console weathering rate").endsWith("[chat] (returned 1)"));
            assertEquals(0f, getDirt(id));
            // After deop, the parser treats the command as unknown. The finally block restores op
            // even if an assertion fails.
            Play.run("deop");
            try {
                assertEquals("[chat] Unknown or incomplete command, see below for error: weathering dirt<--[HERE]",
                        Play.run("weathering dirt"));
                assertEquals(0f, getDirt(id));
            } finally {
                Play.run("op");
            }
        }
    }
}
