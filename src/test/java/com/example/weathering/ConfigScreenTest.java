package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.fml.loading.FMLPaths;

import standin.Console;
import standin.launch.InGame;

/** Job 19: the config screen, opened as the mod list's Config button does, edited, saved or cancelled. */
class ConfigScreenTest {
    @Test
    void openEditSaveAndCancel() { InGame.run(getClass(), "Edit"); }

    @Test
    void everyKeyOfTheScreenIsInEnUs() { InGame.run(getClass(), "Lang"); }

    public static class Edit implements InGame.Check {
        @Override
        public void run() throws Exception {
            List<String> screen = Console.run("config");
            assertEquals("screen Adaptive Skin Weathering (parent: Mods)", screen.get(0));
            assertTrue(screen.contains("    dirtDripChance: Dirt Drip Chance = 0.1 [default 0.1]"), screen.toString());
            assertTrue(screen.contains("    useAdaptiveDirt: Use Adaptive Dirt = true [default true] - Tint dirt by its type, the biome and your skin colour"));
            assertEquals(List.of("Error: Value too large: at most 1.0"), Console.run("config set dirtDripChance 1.5"));
            assertEquals(List.of("    dirtDripChance: Dirt Drip Chance = 0.5 (edited) [default 0.1]"), Console.run("config set dirtDripChance 0.5").stream().map(l -> "    " + l).toList());
            Console.run("config set customBloodColor 8A0303");
            assertEquals(0.1f, WeatheringConfig.get().dirtDripChance, "not applied before saving");

            assertEquals(List.of("screen Mods"), Console.run("config save"));
            assertEquals(0.5f, WeatheringConfig.get().dirtDripChance);
            assertEquals(0x8A0303, WeatheringConfig.get().customBloodColor);
            String file = Files.readString(FMLPaths.CONFIGDIR.get().resolve("skin_weathering.json"));
            assertTrue(file.contains("\"dirtDripChance\": 0.5") && file.contains("\"customBloodColor\": 9044739"), file);

            Console.run("config");
            Console.run("config set dirtDripChance 0.2");
            assertEquals(List.of("screen Mods"), Console.run("config cancel"));
            assertEquals(0.5f, WeatheringConfig.get().dirtDripChance, "cancel drops the edit");
            assertEquals(List.of("Error: No config screen open"), Console.run("config save"));
        }
    }

    public static class Lang implements InGame.Check {
        @Override
        public void run() {
            Console.run("config");
            ClothConfigScreen screen = (ClothConfigScreen) Minecraft.m_91087_().screen;
            List<Component> texts = new ArrayList<>(List.of(screen.getTitle()));
            for (ConfigCategory category : screen.getCategories()) {
                texts.add(category.getName());
                for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                    texts.add(entry.getFieldName());
                    texts.addAll(List.of(entry.getTooltip()));
                }
            }
            assertEquals(66, texts.size());
            for (Component text : texts) {
                String key = ((MutableComponent) text).key();
                assertTrue(key.startsWith("text.skin_weathering."), key);
                assertNotEquals(key, text.getString(), "no translation in en_us.json");
            }
        }
    }
}
