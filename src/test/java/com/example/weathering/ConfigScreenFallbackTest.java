package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import standin.Console;
import standin.launch.InGame;

/** Job 19 without Cloth Config installed: the factory hands back the parent screen. */
class ConfigScreenFallbackTest {
    @Test
    void parentScreenReturned() {
        System.setProperty("standin.without", "me.shedaniel"); // set before the game's class loader is made
        InGame.run(getClass(), "Fallback");
    }

    public static class Fallback implements InGame.Check {
        @Override
        public void run() {
            assertEquals("screen Mods", Console.run("config").get(0));
        }
    }
}
