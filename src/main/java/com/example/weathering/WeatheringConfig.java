/*
 * Holds the tunable settings as public fields with built-in defaults and persists them as
 * pretty-printed JSON in the Forge config directory. get() loads one shared instance on its first
 * call and returns that same object afterwards, so callers read and change live fields. Loading
 * parses the file with Gson, then repairs stored rates whose scale or sign falls outside the
 * expected range and writes the file back if anything changed. When the file is missing or empty,
 * fresh defaults are saved instead.
 */
package com.example.weathering;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.minecraftforge.fml.loading.FMLPaths;

public class WeatheringConfig {
    /**
     * Evaluated in the static initializer, so the path is fixed when the class loads; load() and
     * save() both use this one file.
     */
    private static final File FILE = new File(FMLPaths.CONFIGDIR.get().toFile(), "skin_weathering.json");
    /**
     * Pretty printing writes the JSON indented with one field per line; Gson skips static fields,
     * so FILE, GSON and instance never appear in the saved file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // --- BASIC SETTINGS ---
    public boolean showDirt = true;
    public boolean showBlood = true;

    public boolean showWetness = true;
    public boolean showCharred = true;
    public boolean showFrost = true;
    public boolean enableShaking = true;
    public boolean enableLayering = true;
    public boolean useAdaptiveDirt = true;
    public boolean useAdaptiveBlood = true;

    public int customBloodColor = 0xA60707;
    public boolean showFirstPersonParticles = true;

    // --- DIRT ACCUMULATION ---
    public boolean sequentialDirt = true;
    public float dirtAccumulationRate = 2.0f;

    /**
     * These five dirt rates, plus carpetCleaningRate, wetnessDryRate and sootNaturalDispersalRate,
     * are the fields load() multiplies by 1,000,000 when the stored value lies strictly between 0
     * and 1.
     */
    public float dirtBaseRate = 83.33f;
    public float dirtMudClayRate = 166.66f;
    public float dirtSandRate = 119.05f;
    public float dirtStoneDustRate = 64.1f;
    public float dirtSnowIceRate = 83.33f;

    public float dirtSprintingMultiplier = 1.5f;
    public float carpetCleaningRate = 10000.0f;

    public float dirtDripChance = 0.1f;

    // --- BLOOD PHYSICS ---
    public float bloodDamageMultiplier = 1.5f;
    public float zombieBloodAccumulationMultiplier = 0.33f;

    public boolean skeletonImmunity = true;

    public float lowHpBleedingThreshold = 0.3f;
    public float bloodDripChanceNormal = 0.08f;
    public float bloodDripChanceLowHp = 0.04f;

    // --- WETNESS ---
    public float wetnessDryRate = 1666.67f;
    public float wetnessDripChance = 0.12f;

    // --- CHARRED (SOOT) ---
    public float sootAccumulationRate = 0.003f;
    public float sootWaterWashRate = 0.02f;
    public float sootRainWashRate = 0.002f;
    public float sootNaturalDispersalRate = 160.0f;

    // --- COLD BREATHING ---
    public int breathCycleTicks = 120;
    public int breathDurationTicks = 25;
    public float breathOpacity = 0.65f;
    public boolean breathOnlyInCold = true;

    /**
     * load() resets the first four of these to the values shown here when the file holds zero or a
     * negative number.
     */
    public float waterDirtWashRate = 5000f;
    public float waterBloodWashRate = 5000f;
    public float rainDirtWashRate = 1667f;
    public float rainBloodWashRate = 1000f;
    public float frostFreezeSnowRate = 12000f;
    public float frostStormRate = 200f;

    public float frostMeltingWaterRate = 50000f;
    public float frostMeltingWarmRate = 5000f;
    public float frostMeltingNormalRate = 1000f;
    public float frostDripChance = 0.08f;

    // --- ITEM INTERACTION ---
    public boolean consumeSoap = false;

    // --- WORLDGEN RULES ---
    public boolean swampZombiesSpawnDirty = true;
    public boolean zombiesCanGetDirty = true;
    public float swampZombiesSpawnDirtLevel = 1.0f;

    public float createDirtWashRate = 0.04f;
    public float createBloodWashRate = 0.035f;
    public float createCharredWashRate = 0.05f;
    public float createWetnessFillRate = 0.06f;
    public float waterCleanRate = 0.05f;
    public float rainCleanRate = 0.01f;
    public float fireCharAccumulationRate = 0.03f;
    public float frostAccumulationMultiplier = 0.02f;

    public boolean enableColdShaking = true;

    /**
     * Cached result of load(); null until the first get() call.
     */
    private static WeatheringConfig instance;

    /**
     * The first call reads or creates the file, and later calls return the cached object without
     * touching disk, so edits made to the file after that are not picked up here.
     */
    public static WeatheringConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static WeatheringConfig load() {
        if (FILE.exists()) {
            try (FileReader reader = new FileReader(FILE)) {
                // Gson builds the object through the class's no-argument constructor, so keys
                // absent from the file keep the initial values declared above.
                WeatheringConfig config = GSON.fromJson(reader, WeatheringConfig.class);
                // Gson returns null for an empty file. That case falls through to fresh defaults
                // that overwrite the file; a read or parse exception keeps the file and runs on
                // defaults.
                if (config != null) {
                    // --- AUTO-MIGRATION: scale rates stored as fractions below 1 up by 1,000,000 ---
                    boolean migrated = false;
                    // Example: a stored dirtBaseRate of 0.00008333 becomes 83.33. Zero, negatives
                    // and values of 1 or more are left unchanged.
                    if (config.dirtBaseRate > 0 && config.dirtBaseRate < 1) { config.dirtBaseRate *= 1000000f; migrated = true; }
                    if (config.dirtMudClayRate > 0 && config.dirtMudClayRate < 1) { config.dirtMudClayRate *= 1000000f; migrated = true; }
                    if (config.dirtSandRate > 0 && config.dirtSandRate < 1) { config.dirtSandRate *= 1000000f; migrated = true; }
                    if (config.dirtStoneDustRate > 0 && config.dirtStoneDustRate < 1) { config.dirtStoneDustRate *= 1000000f; migrated = true; }
                    if (config.dirtSnowIceRate > 0 && config.dirtSnowIceRate < 1) { config.dirtSnowIceRate *= 1000000f; migrated = true; }
                    if (config.carpetCleaningRate > 0 && config.carpetCleaningRate < 1) { config.carpetCleaningRate *= 1000000f; migrated = true; }
                    if (config.wetnessDryRate > 0 && config.wetnessDryRate < 1) { config.wetnessDryRate *= 1000000f; migrated = true; }
                    if (config.sootNaturalDispersalRate > 0 && config.sootNaturalDispersalRate < 1) { config.sootNaturalDispersalRate *= 1000000f; migrated = true; }

                    // A zero or negative wash rate is replaced outright by its default rather than
                    // scaled.
                    if (config.waterDirtWashRate <= 0) { config.waterDirtWashRate = 5000f; migrated = true; }
                    if (config.waterBloodWashRate <= 0) { config.waterBloodWashRate = 5000f; migrated = true; }
                    if (config.rainDirtWashRate <= 0) { config.rainDirtWashRate = 1667f; migrated = true; }
                    if (config.rainBloodWashRate <= 0) { config.rainBloodWashRate = 1000f; migrated = true; }

                    // Only a config that was changed is written back, so loading an already valid
                    // file does not rewrite it.
                    if (migrated) config.save();
                    return config;
                }
            } catch (Exception e) { e.printStackTrace(); return new WeatheringConfig(); }
        }
        // Reached when the file is missing or Gson returned null for it; saving the defaults means
        // the file exists on the next load.
        WeatheringConfig newConfig = new WeatheringConfig();
        newConfig.save();
        return newConfig;
    }

    /**
     * Serializes every non-static field and overwrites the whole file; any error is printed and
     * swallowed, so a failed save leaves the in-memory values in use unchanged.
     */
    public void save() {
        try (FileWriter writer = new FileWriter(FILE)) {
            GSON.toJson(this, writer);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
