package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.example.weathering.client.SkinColorCache;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import standin.Console;
import standin.Host;
import standin.launch.InGame;

/** Jobs 24-29: the six mixins as the host's Mixin library applies them, driven from the console. */
class MixinsTest {
    @Test
    void coldShakesPlayerModel() { InGame.run(getClass(), "Shake"); }

    @Test
    void shakeIntensityFromCustomValueOrCold() { InGame.run(getClass(), "ShakeMapping"); }

    @Test
    void hardLandingAddsDirtOfLandingBlock() { InGame.run(getClass(), "Landing"); }

    @Test
    void shortFallAddsNothingAndLandingDirtIsCapped() { InGame.run(getClass(), "LandingRules"); }

    @Test
    void createSplashingWashesAndWets() { InGame.run(getClass(), "Splash"); }

    @Test
    void hideOuterLayersEffectShrinksThenHidesOuterLayers() { InGame.run(getClass(), "HideOuter"); }

    @Test
    void firstPersonArmsGetOverlays() { InGame.run(getClass(), "Hand"); }

    @Test
    void skinFaceColourAnalysed() { InGame.run(getClass(), "Skin"); }

    @Test
    void transparentFaceKeepsDefaultColours() { InGame.run(getClass(), "TransparentFace"); }

    static List<String> run(String line) { return Console.run(line); }

    /** The first line that holds every given part, or null. */
    static String line(List<String> out, String... parts) {
        return out.stream().filter(l -> List.of(parts).stream().allMatch(l::contains)).findFirst().orElse(null);
    }

    static UUID dev() { return Host.player.m_20148_(); }

    /** Renders Dev at age 0 (shake phase: head xRot = 0.05 x intensity) and returns what its head draw adds after alpha. */
    static String head() {
        Minecraft.m_91087_().f_91074_.f_19797_ = 0;
        String head = line(run("render"), "cutout_no_cull", " head ");
        return head.substring(head.indexOf("alpha 1.000") + 11);
    }

    static LivingEntity zombie(String at) {
        String summoned = run("summon zombie " + at).get(0);
        return (LivingEntity) Host.level.m_6815_(Integer.parseInt(summoned.substring(summoned.lastIndexOf('#') + 1)));
    }

    /** A 64x64 skin PNG: the 8x8 face at (8, 8) in one ARGB colour, the rest in another. */
    static String skin(File file, int face, int rest) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, x >= 8 && x < 16 && y >= 8 && y < 16 ? face : rest);
        }
        ImageIO.write(image, "png", file);
        return "skin " + file.getPath();
    }

    public static class Shake implements InGame.Check {
        @Override
        public void run() {
            MixinsTest.run("weathering clear");
            MixinsTest.run("weathering shake 1");
            assertEquals(" rot(0.0500, 0.0000, 0.0000)", head());
            MixinsTest.run("weathering shake disable");
            assertEquals("", head());
            MixinsTest.run("weathering shake enable");
            MixinsTest.run("weathering shake -1");
            assertEquals("", head(), "no cold, no shaking");
            MixinsTest.run("freeze 100");
            MixinsTest.run("tick");
            assertEquals(" rot(0.0500, 0.0000, 0.0000)", head(), "powder snow freezing counts as strong cold");
            WeatheringConfig.get().enableShaking = false;
            assertEquals("", head());
            WeatheringConfig.get().enableShaking = true;
            MixinsTest.run("freeze 0");
            MixinsTest.run("tick");
        }
    }

    public static class ShakeMapping implements InGame.Check {
        @Override
        public void run() {
            MixinsTest.run("weathering clear");
            WeatheringDataManager.setFrost(dev(), 0.275f);
            assertEquals(" rot(0.0250, 0.0000, 0.0000)", head(), "cold 0.05..0.50 maps to 0..1");
            WeatheringDataManager.setFrost(dev(), 0.05f);
            assertEquals("", head());
            WeatheringDataManager.setFrost(dev(), 0.9f);
            assertEquals(" rot(0.0500, 0.0000, 0.0000)", head(), "capped at 1");
            WeatheringDataManager.setFrost(dev(), 0f);
            WeatheringDataManager.setDirtLayer(dev(), 3, 0.275f);
            assertEquals(" rot(0.0250, 0.0000, 0.0000)", head(), "the snow layer is cold too");
            WeatheringDataManager.setFrost(dev(), 0.9f);
            MixinsTest.run("weathering shake 0.2");
            assertEquals(" rot(0.0100, 0.0000, 0.0000)", head(), "a custom value wins over cold");
            MixinsTest.run("weathering shake 0");
            assertEquals("", head(), "custom 0 stops shaking in strong cold");
        }
    }

    public static class Landing implements InGame.Check {
        @Override
        public void run() {
            MixinsTest.run("setblock 20 63 20 sand");
            LivingEntity zombie = zombie("20.5 64 20.5");
            UUID id = zombie.m_20148_();
            List<String> out = MixinsTest.run("fall 7 " + zombie.m_19879_());
            assertEquals(0.06f, WeatheringDataManager.getDirtLayer(id, 1), 1e-5f, "(7 - 3) x 0.015 of sand");
            assertEquals(0f, WeatheringDataManager.getDirtLayer(id, 0));
            assertEquals(1, WeatheringDataManager.getDirtType(id));
            assertEquals(1, WeatheringDataManager.getLayerOrder(id, 3), "promoted to the top");
            assertNotNull(line(out, "WeatheringSyncPacket -> TRACKING_ENTITY"), out.toString());
        }
    }

    public static class LandingRules implements InGame.Check {
        @Override
        public void run() {
            LivingEntity zombie = zombie("-20 64 -20");
            UUID id = zombie.m_20148_();
            assertEquals(List.of(), MixinsTest.run("fall 3 " + zombie.m_19879_()));
            assertEquals(0f, WeatheringDataManager.getDirt(id));
            MixinsTest.run("fall 20 " + zombie.m_19879_());
            assertEquals(0.12f, WeatheringDataManager.getDirtLayer(id, 0), 1e-6f, "grass gives mud, capped at 0.12");
        }
    }

    public static class Splash implements InGame.Check {
        @Override
        public void run() {
            WeatheringConfig config = WeatheringConfig.get();
            MixinsTest.run("weathering clear");
            MixinsTest.run("weathering blood");
            WeatheringDataManager.setDirtLayer(dev(), 0, 0.5f);
            WeatheringDataManager.setDirtLayer(dev(), 1, 0.8f);
            WeatheringDataManager.setDirtType(dev(), 1);
            WeatheringDataManager.setCharred(dev(), 0.5f);
            List<String> out = MixinsTest.run("splash");
            assertEquals(0.5f - config.createDirtWashRate, WeatheringDataManager.getDirtLayer(dev(), 0), 1e-6f, "each layer washed");
            assertEquals(0.8f - config.createDirtWashRate, WeatheringDataManager.getDirtLayer(dev(), 1), 1e-6f);
            assertEquals(1 - config.createBloodWashRate, WeatheringDataManager.getBlood(dev()), 1e-6f);
            assertEquals(0.5f - config.createCharredWashRate, WeatheringDataManager.getCharred(dev()), 1e-6f);
            assertEquals(config.createWetnessFillRate, WeatheringDataManager.getWetness(dev()), 1e-6f);
            assertNotNull(line(out, "particle minecraft:splash (count 14)"), out.toString());
            assertNotNull(line(out, "WeatheringSyncPacket -> PLAYER"), out.toString());

            MixinsTest.run("weathering clear");
            WeatheringDataManager.setWetness(dev(), 1f);
            assertEquals(List.of(), MixinsTest.run("splash"), "clean and soaked: nothing to do");
        }
    }

    public static class HideOuter implements InGame.Check {
        static final List<String> OUTER = List.of(" hat ", " left_sleeve ", " right_sleeve ", " left_pants ", " right_pants ", " jacket ");

        @Override
        public void run() {
            MixinsTest.run("weathering clear");
            MixinsTest.run("effect 0.5");
            List<String> out = MixinsTest.run("render");
            for (String part : OUTER) assertTrue(line(out, "cutout_no_cull", part).endsWith("scale 0.5000"), part);
            assertFalse(line(out, "cutout_no_cull", " head ").contains("scale"));

            MixinsTest.run("effect 1");
            out = MixinsTest.run("render");
            for (String part : OUTER) {
                assertNull(line(out, "cutout_no_cull", part), part + " hidden");
                assertNotNull(line(out, "eyes(", part), part + " shown again after the draw, for the layers");
            }
        }
    }

    public static class Hand implements InGame.Check {
        @Override
        public void run() {
            MixinsTest.run("weathering clear");
            MixinsTest.run("weathering dirt");
            MixinsTest.run("weathering blood");
            WeatheringDataManager.setWetness(dev(), 0.5f);
            WeatheringDataManager.setCharred(dev(), 0.5f);
            WeatheringDataManager.setFrost(dev(), 0.5f);
            String skin = "entity_translucent(" + Minecraft.m_91087_().f_91074_.m_108560_() + ") ";
            MixinsTest.run("effect 0");
            assertNotNull(line(MixinsTest.run("hand"), skin + "right_sleeve "), "sleeves drawn");
            MixinsTest.run("effect 0.5");
            List<String> out = MixinsTest.run("hand");
            assertNull(line(out, skin, "_sleeve "), "hideOuterLayers hides both sleeves");
            for (String arm : List.of(" right_arm ", " left_arm ")) {
                assertNotNull(line(out, arm, "rgb(0.060, 0.060, 0.060) alpha 0.500 scale 1.0010"), "charred " + out);
                assertNotNull(line(out, arm, "rgb(0.200, 0.220, 0.260) alpha 0.225 scale 1.0020"), "wet");
                assertNotNull(line(out, arm, "rgb(0.880, 0.960, 1.000) alpha 0.425 scale 1.0030"), "frost");
                assertNotNull(line(out, arm, "textures_dirt", "scale 1.0041"), "dirt");
                assertNotNull(line(out, arm, "textures_blood", "scale 1.0050"), "blood");
                assertNotNull(line(out, arm, "eyes(", "alpha 0.500"), "effect");
            }
        }
    }

    public static class Skin implements InGame.Check {
        @Override
        public void run() throws Exception {
            MixinsTest.run("weathering clear");
            MixinsTest.run(skin(File.createTempFile("skin", ".png"), 0xFFC86432, 0xFF0000FF));
            SkinColorCache.ColorData colors = SkinColorCache.getColors(Minecraft.m_91087_().f_91074_.m_108560_());
            assertEquals(200 / 255f, colors.r, 1e-6f, "face only, red from the red channel");
            assertEquals(100 / 255f, colors.g, 1e-6f);
            assertEquals(50 / 255f, colors.b, 1e-6f);
            MixinsTest.run("weathering blood");
            float scale = colors.skinLuminance * 1.5f;
            String rgb = String.format("rgb(%.3f, %.3f, %.3f)", 0xA6 / 255f * scale, 7 / 255f * scale, 7 / 255f * scale);
            assertNotNull(line(MixinsTest.run("render"), "textures_blood", " head ", rgb), "adaptive blood " + rgb);
        }
    }

    public static class TransparentFace implements InGame.Check {
        @Override
        public void run() throws Exception {
            File file = File.createTempFile("skin", ".png");
            MixinsTest.run(skin(file, 0xFFFF0000, 0xFFFF0000));
            assertEquals(1f, SkinColorCache.getColors(Minecraft.m_91087_().f_91074_.m_108560_()).r);
            MixinsTest.run(skin(file, 0x00C86432, 0xFFFF0000));
            SkinColorCache.ColorData colors = SkinColorCache.getColors(Minecraft.m_91087_().f_91074_.m_108560_());
            assertEquals(0.65f, colors.skinLuminance, "the same skin again, its face now transparent");
            assertEquals(0.85f, colors.r);
        }
    }
}
