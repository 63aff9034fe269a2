/*
 * Checks, inside the game's class loader through InGame.runBare, how WeatheringConfig treats its
 * JSON file on first use. A missing file means defaults are written, old rate values are converted
 * and the file is rewritten, and an unparsable file is kept as it is while defaults apply. Every
 * check starts with firstUse, which puts the file in place before clearing the cached config.
 */
package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.minecraftforge.fml.loading.FMLPaths;

import standin.launch.InGame;

/** The config file, read on the config's first use. */
class WeatheringConfigTest {
    @Test
    void defaultsWrittenWhenAbsent() { InGame.runBare(getClass(), "DefaultsWritten"); }

    @Test
    void fractionRatesMigratedAndFileRewritten() { InGame.runBare(getClass(), "Migrated"); }

    @Test
    void brokenFileKeptWhileDefaultsRun() { InGame.runBare(getClass(), "Broken"); }

    /** Forgets the loaded config, so that the next get() is a first use again. */
    static WeatheringConfig firstUse(String fileText) throws Exception {
        File file = new File(FMLPaths.CONFIGDIR.get().toFile(), "skin_weathering.json");
        // A null text deletes the file, which sets up the missing-file case.
        if (fileText == null) Files.deleteIfExists(file.toPath());
        else Files.writeString(file.toPath(), fileText);
        // Nulling the private static instance makes the next get() read the file again; without
        // it, later calls would get the config loaded earlier in the same JVM.
        Field instance = WeatheringConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return WeatheringConfig.get();
    }

    static String file() throws Exception {
        return Files.readString(new File(FMLPaths.CONFIGDIR.get().toFile(), "skin_weathering.json").toPath());
    }

    public static class DefaultsWritten implements InGame.Check {
        @Override
        public void run() throws Exception {
            WeatheringConfig config = firstUse(null);
            assertEquals(2.0f, config.dirtAccumulationRate);
            assertTrue(file().contains("\"dirtBaseRate\": 83.33"), file());
            // Reading 7 back shows that get() returns the same cached object rather than rereading
            // the file.
            config.dirtAccumulationRate = 7f;
            assertEquals(7f, WeatheringConfig.get().dirtAccumulationRate, "read once, the same instance after");
        }
    }

    public static class Migrated implements InGame.Check {
        @Override
        public void run() throws Exception {
            WeatheringConfig config = firstUse("{\"dirtBaseRate\": 0.00008333, \"rainDirtWashRate\": -1, \"dirtSandRate\": 1.0}");
            // The 0.01 tolerance allows for float rounding around 83.33.
            assertEquals(83.33f, config.dirtBaseRate, 0.01f);
            assertEquals(1667f, config.rainDirtWashRate);
            assertEquals(1.0f, config.dirtSandRate, "1 and above stay as they are");
            assertTrue(file().contains("\"rainDirtWashRate\": 1667.0"), "rewritten after migrating");

            // This value needs no migration, so the exact text must survive without being
            // rewritten.
            String untouched = "{\"dirtBaseRate\": 50.0}";
            firstUse(untouched);
            assertEquals(untouched, file(), "not rewritten when nothing migrated");
        }
    }

    public static class Broken implements InGame.Check {
        @Override
        public void run() throws Exception {
            // The missing comma after consumeSoap makes this invalid JSON.
            String broken = "{\"showDirt\": false,\n \"consumeSoap\": false\n \"showBlood\": false}";
            WeatheringConfig config = firstUse(broken);
            assertEquals(83.33f, config.dirtBaseRate);
            assertEquals(broken, file(), "the user's settings are not overwritten");
        }
    }
}
