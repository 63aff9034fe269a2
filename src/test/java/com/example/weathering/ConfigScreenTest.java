/*
 * Opens the mod's config screen through the console command, the way the mod list's Config button
 * does. It checks the rendered entry text, the range check on edits, and that edits reach
 * WeatheringConfig and skin_weathering.json only on save. The steps depend on each other: edit,
 * then save, then reopen and cancel an edit, and finally try to save with no screen open.
 */
package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.minecraftforge.fml.loading.FMLPaths;

import standin.launch.InGame;

/** The config screen, opened as the mod list's Config button does, edited, saved or cancelled. */
class ConfigScreenTest {
    @Test
    void openEditSaveAndCancel() { InGame.run(getClass(), "Edit"); }

    public static class Edit implements InGame.Check {
        @Override
        public void run() throws Exception {
            String screen = Play.run("config");
            assertTrue(screen.startsWith("screen Adaptive Skin Weathering (parent: Mods)\n"), screen);
            // No raw translation key may remain in the screen text, so every label must resolve
            // through the language file.
            assertFalse(screen.contains("text.skin_weathering."), "every key of the screen is in en_us.json");
            assertTrue(screen.contains("    dirtDripChance: Dirt Drip Chance = 0.1 [default 0.1]\n"), screen);
            assertTrue(screen.contains("    useAdaptiveDirt: Use Adaptive Dirt = true [default true] - Tint dirt by its type, the biome and your skin colour"));
            // 1.5 is outside the field's range, so the edit is refused and the value stays 0.1.
            assertEquals("Error: Value too large: at most 1.0", Play.run("config set dirtDripChance 1.5"));
            assertEquals("dirtDripChance: Dirt Drip Chance = 0.5 (edited) [default 0.1]", Play.run("config set dirtDripChance 0.5"));
            // The colour is typed as hex, and after saving the file holds it as a decimal:
            // 0x8A0303 = 138*65536 + 3*256 + 3 = 9044739.
            Play.run("config set customBloodColor 8A0303");
            assertEquals(0.1f, WeatheringConfig.get().dirtDripChance, "not applied before saving");

            // Saving applies the edits and returns to the parent screen, the mod list.
            assertEquals("screen Mods", Play.run("config save"));
            assertEquals(0.5f, WeatheringConfig.get().dirtDripChance);
            assertEquals(0x8A0303, WeatheringConfig.get().customBloodColor);
            String file = Files.readString(FMLPaths.CONFIGDIR.get().resolve("skin_weathering.json"));
            assertTrue(file.contains("\"dirtDripChance\": 0.5") && file.contains("\"customBloodColor\": 9044739"), file);

            Play.run("config");
            Play.run("config set dirtDripChance 0.2");
            assertEquals("screen Mods", Play.run("config cancel"));
            assertEquals(0.5f, WeatheringConfig.get().dirtDripChance, "cancel drops the edit");
            // Cancelling also closed the screen, so a save now has nothing to act on and reports
            // an error.
            assertEquals("Error: No config screen open", Play.run("config save"));
        }
    }
}
