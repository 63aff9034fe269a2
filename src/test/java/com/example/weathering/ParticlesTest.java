/*
 * Runs three in-game checks of client-side dripping, each JUnit method handing the name of a
 * nested InGame.Check class to InGame.run. The checks share WeatheringConfig and Dev's weathering
 * data: levels clears the data, sets the four levels and raises every drip chance to 1, and
 * particles runs a console line and keeps only its client particle lines. Assertions can then
 * compare the exact particles one tick produced.
 */
package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.example.weathering.client.BloodDripParticle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import standin.Host;
import standin.launch.InGame;

/** The blood drip particle, and the drips spawned around players on the client tick. */
class ParticlesTest {
    @Test
    void bloodDripTintedFallsAndEnds() { InGame.run(getClass(), "BloodDrip"); }

    @Test
    void dripsAroundPlayersOncePerTick() { InGame.run(getClass(), "Drips"); }

    @Test
    void firstPersonScaledAtTheArmsOrSkipped() { InGame.run(getClass(), "FirstPerson"); }

    /** Dev's wetness, dirt, blood and frost at the given levels (all else cleared), every drip chance at one. */
    static UUID levels(float wet, float dirt, float blood, float frost) {
        WeatheringConfig c = WeatheringConfig.get();
        // With every drip chance at 1, the particle lists expected below depend on levels, health
        // and view rather than on a random roll.
        c.wetnessDripChance = c.dirtDripChance = c.bloodDripChanceNormal = c.bloodDripChanceLowHp = c.frostDripChance = 1f;
        UUID id = Host.player.m_20148_();
        // Clearing first drops anything an earlier check left, such as a dirt type, before the
        // four setters run.
        WeatheringDataManager.clear(id);
        WeatheringDataManager.setWetness(id, wet);
        WeatheringDataManager.setDirt(id, dirt);
        WeatheringDataManager.setBlood(id, blood);
        WeatheringDataManager.setFrost(id, frost);
        return id;
    }

    static List<String> particles(String line) {
        return Play.run(line).lines().filter(l -> l.startsWith("client particle")).toList();
    }

    public static class BloodDrip implements InGame.Check {
        @Override
        public void run() {
            // The colour is set before the drip spawns, so the drip's tint must be 0x8A0303 split
            // into 138, 3 and 3, each divided by 255 as asserted below.
            WeatheringConfig.get().customBloodColor = 0x8A0303;
            Play.run("view third");
            levels(0, 0, 1, 0);
            assertEquals(List.of("client particle skin_weathering:blood_drip"), particles("tick"));
            // Blood is zeroed after the spawning tick so the ticks in the loop below add no
            // further drips.
            levels(0, 0, 0, 0);
            ParticleEngine engine = Minecraft.m_91087_().particleEngine;
            List<Particle> all = engine.particles();
            // The drip under test is taken as the last entry in the engine's list.
            BloodDripParticle drip = (BloodDripParticle) all.get(all.size() - 1);
            assertEquals(List.of(138 / 255f, 3 / 255f, 3 / 255f), List.of(drip.f_107227_, drip.f_107228_, drip.f_107229_));
            assertEquals(new ResourceLocation("minecraft", "drip_fall"), drip.sprite);
            double y = drip.f_107213_;
            int ticks = 0;
            // The counter also counts the tick on which the drip disappears. A lifetime of 20
            // therefore gives 21 ticks, which is why the check below expects lifetime plus one.
            for (; engine.particles().contains(drip); ticks++) Play.run("tick");
            assertTrue(drip.f_107213_ < y, "falls");
            assertTrue(drip.f_107225_ >= 12 && drip.f_107225_ <= 60, "lifetime " + drip.f_107225_);
            assertEquals(drip.f_107225_ + 1, ticks, "ends after its lifetime");
        }
    }

    public static class Drips implements InGame.Check {
        @Override
        public void run() {
            Play.run("reload");
            Play.run("view third");
            UUID id = levels(1, 1, 1, 1);
            WeatheringDataManager.setDirtType(id, 2);
            WeatheringDataManager.setDirt(id, 1);
            // Once each, also after a reload: the tick listener is added once.
            assertEquals(List.of("client particle minecraft:falling_water", "client particle minecraft:falling_dust minecraft:gravel",
                    "client particle skin_weathering:blood_drip", "client particle minecraft:snowflake"), particles("tick"));

            // Levels up to 0.35 never drip; low health bleeds without blood.
            levels(0.3f, 0.3f, 0.3f, 0.3f);
            assertEquals(List.of(), particles("tick 5"));
            // Health 5 of 20 counts as low here. Blood is only 0.3, yet one blood drip appears,
            // and no other kind.
            Host.player.health = 5;
            assertEquals(List.of("client particle skin_weathering:blood_drip"), particles("tick"));
            // Health is set back to 20 so the following checks do not start bleeding.
            Host.player.health = 20;
        }
    }

    public static class FirstPerson implements InGame.Check {
        @Override
        public void run() {
            Play.run("view first");
            levels(0, 0, 1, 0);
            WeatheringConfig.get().showFirstPersonParticles = false;
            assertEquals(List.of(), particles("tick 20"));

            WeatheringConfig.get().showFirstPersonParticles = true;
            // Four hundred ticks print one line ending in x and a count, and the parse takes the
            // number after the last x.
            String line = particles("tick 400").get(0);
            int drips = Integer.parseInt(line.substring(line.lastIndexOf('x') + 1));
            // A quarter of 400 is 100, and the bounds 40 and 200 leave room for the random roll.
            assertTrue(drips > 40 && drips < 200, "about a quarter of 400: " + drips);
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            double yaw = Math.toRadians(p.m_146908_());
            for (Particle drip : Minecraft.m_91087_().particleEngine.particles()) {
                double dx = drip.f_107212_ - p.m_20185_(), dz = drip.f_107214_ - p.m_20189_();
                // Each offset is turned into the player's frame by the yaw: side runs along (cos
                // yaw, sin yaw) and is taken as an absolute value so either arm passes. With yaw
                // 0, a drip at dx 0.68, dz 0.3 gives side 0.68 and ahead 0.3, inside both ranges.
                double side = Math.abs(dx * Math.cos(yaw) + dz * Math.sin(yaw)), ahead = dz * Math.cos(yaw) - dx * Math.sin(yaw);
                assertTrue(side >= 0.58 && side <= 0.78 && ahead >= 0.22 && ahead <= 0.37, "at an arm: " + side + ", " + ahead);
            }
        }
    }
}
