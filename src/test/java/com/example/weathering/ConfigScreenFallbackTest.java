package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.launch.InGame;

/** The config screen without Cloth Config installed: the factory hands back the parent screen. */
class ConfigScreenFallbackTest {
    @Test
    void parentScreenReturned() {
        System.setProperty("standin.without", "me.shedaniel"); // set before the game's class loader is made
        InGame.run(getClass(), "Fallback");
    }

    public static class Fallback implements InGame.Check {
        @Override
        public void run() {
            assertTrue(Play.run("config").startsWith("screen Mods"));
        }
    }
}
