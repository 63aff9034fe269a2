/*
 * Drives the mixins from console commands and reads their effects back from the render and hand
 * reports. The checks cover cold shaking of the head, dirt from hard landings, washing by
 * splashes, the hide-outer-layers effect, first-person arm overlays, and skin colour read from the
 * face. The helper line finds the first report line that holds every given part. The helper head
 * reads what follows the head's alpha in its draw line. Within each check, later steps rely on the
 * state left by earlier commands.
 */
package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.example.weathering.client.SkinColorCache;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import standin.Host;
import standin.launch.InGame;

/** The six mixins as the host's Mixin library applies them, driven from the console. */
class MixinsTest {
    @Test
    void coldShakesPlayerModel() { InGame.run(getClass(), "Shake"); }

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

    /** The first line that holds every given part, or null. */
    static String line(String out, String... parts) {
        // Lines are matched one by one, so every part must occur on the same draw line.
        return out.lines().filter(l -> List.of(parts).stream().allMatch(l::contains)).findFirst().orElse(null);
    }

    static UUID dev() { return Host.player.m_20148_(); }

    /** Renders Dev at age 0 (shake phase: head xRot = 0.05 x intensity) and returns what its head draw adds after alpha. */
    static String head() {
        // Fixing this value at 0 fixes the shake phase, so the head rotation in the output depends
        // only on the intensity.
        Minecraft.m_91087_().f_91074_.f_19797_ = 0;
        String head = line(Play.run("render"), "cutout_no_cull", " head ");
        // "alpha 1.000" is 11 characters long, so the result is the transform suffix after it,
        // which is empty when no shake is applied.
        return head.substring(head.indexOf("alpha 1.000") + 11);
    }

    public static class Shake implements InGame.Check {
        @Override
        public void run() {
            Play.run("weathering clear");
            // A fixed intensity of 1 gives a head rotation of 0.05 x 1 = 0.05.
            Play.run("weathering shake 1");
            assertEquals(" rot(0.0500, 0.0000, 0.0000)", head());
            Play.run("weathering shake disable");
            assertEquals("", head());
            Play.run("weathering shake enable");
            // A negative value selects automatic mode, where shaking comes from cold; with no cold
            // there is no rotation.
            Play.run("weathering shake -1");
            assertEquals("", head(), "no cold, no shaking");
            // Frost 0.275 is halfway through 0.05..0.50: (0.275 - 0.05) / 0.45 = 0.5, so the
            // rotation is 0.05 x 0.5 = 0.025.
            WeatheringDataManager.setFrost(dev(), 0.275f);
            assertEquals(" rot(0.0250, 0.0000, 0.0000)", head(), "cold 0.05..0.50 maps to 0..1");
            WeatheringDataManager.setFrost(dev(), 0f);
            // Dirt layer 3 at the same 0.275 gives the same 0.025.
            WeatheringDataManager.setDirtLayer(dev(), 3, 0.275f);
            assertEquals(" rot(0.0250, 0.0000, 0.0000)", head(), "the snow layer is cold too");
            WeatheringDataManager.setDirtLayer(dev(), 3, 0f);
            // Freezing 100 followed by one tick must give the full 0.05.
            Play.run("freeze 100");
            Play.run("tick");
            assertEquals(" rot(0.0500, 0.0000, 0.0000)", head(), "powder snow freezing counts as strong cold");
            // The global config switch turns shaking off even while the player is freezing.
            WeatheringConfig.get().enableShaking = false;
            assertEquals("", head());
            WeatheringConfig.get().enableShaking = true;
            // Reset freezing so it does not carry into later renders.
            Play.run("freeze 0");
            Play.run("tick");
        }
    }

    public static class Landing implements InGame.Check {
        @Override
        public void run() {
            // The block under the landing spot decides which layer and dirt type the fall adds to.
            Play.run("setblock 20 63 20 sand");
            LivingEntity zombie = Play.summon("zombie 20.5 64 20.5");
            UUID id = zombie.m_20148_();
            // Only the height beyond 3 counts, so the sand layer gets 0.06, type 1 becomes active,
            // and the top slot of the layer order holds layer 1.
            String out = Play.run("fall 7 " + zombie.m_19879_());
            assertEquals(0.06f, WeatheringDataManager.getDirtLayer(id, 1), 1e-5f, "(7 - 3) x 0.015 of sand");
            assertEquals(0f, WeatheringDataManager.getDirtLayer(id, 0));
            assertEquals(1, WeatheringDataManager.getDirtType(id));
            assertEquals(1, WeatheringDataManager.getLayerOrder(id, 3), "promoted to the top");
            assertNotNull(line(out, "WeatheringSyncPacket -> TRACKING_ENTITY"), out);
        }
    }

    public static class LandingRules implements InGame.Check {
        @Override
        public void run() {
            LivingEntity zombie = Play.summon("zombie -20 64 -20");
            UUID id = zombie.m_20148_();
            // A 3-block fall adds nothing, so no sync is sent and the output is empty.
            assertEquals("", Play.run("fall 3 " + zombie.m_19879_()));
            assertEquals(0f, WeatheringDataManager.getDirt(id));
            // 20 blocks would give (20 - 3) x 0.015 = 0.255, but the cap holds layer 0 at 0.12.
            Play.run("fall 20 " + zombie.m_19879_());
            assertEquals(0.12f, WeatheringDataManager.getDirtLayer(id, 0), 1e-6f, "grass gives mud, capped at 0.12");
        }
    }

    public static class Splash implements InGame.Check {
        @Override
        public void run() {
            // The expected values are read from the config, so the assertions follow whatever
            // rates it holds.
            WeatheringConfig config = WeatheringConfig.get();
            Play.run("weathering clear");
            Play.run("weathering blood");
            WeatheringDataManager.setDirtLayer(dev(), 0, 0.5f);
            WeatheringDataManager.setDirtLayer(dev(), 1, 0.8f);
            WeatheringDataManager.setDirtType(dev(), 1);
            WeatheringDataManager.setCharred(dev(), 0.5f);
            // One splash subtracts each wash rate from its level, and wetness rises from 0 by the
            // fill rate.
            String out = Play.run("splash");
            assertEquals(0.5f - config.createDirtWashRate, WeatheringDataManager.getDirtLayer(dev(), 0), 1e-6f, "each layer washed");
            assertEquals(0.8f - config.createDirtWashRate, WeatheringDataManager.getDirtLayer(dev(), 1), 1e-6f);
            assertEquals(1 - config.createBloodWashRate, WeatheringDataManager.getBlood(dev()), 1e-6f);
            assertEquals(0.5f - config.createCharredWashRate, WeatheringDataManager.getCharred(dev()), 1e-6f);
            assertEquals(config.createWetnessFillRate, WeatheringDataManager.getWetness(dev()), 1e-6f);
            assertNotNull(line(out, "particle minecraft:splash (count 14)"), out);
            assertNotNull(line(out, "WeatheringSyncPacket -> PLAYER"), out);

            Play.run("weathering clear");
            WeatheringDataManager.setWetness(dev(), 1f);
            // With nothing to wash and wetness already 1, the splash produces no particles and no
            // sync.
            assertEquals("", Play.run("splash"), "clean and soaked: nothing to do");
        }
    }

    public static class HideOuter implements InGame.Check {
        /**
         * The surrounding spaces keep a name from matching inside a longer part name.
         */
        static final List<String> OUTER = List.of(" hat ", " left_sleeve ", " right_sleeve ", " left_pants ", " right_pants ", " jacket ");

        @Override
        public void run() {
            Play.run("weathering clear");
            // At 0.5, each outer part is drawn at scale 0.5, and the head it overlays is not
            // scaled.
            Play.run("effect 0.5");
            String out = Play.run("render");
            for (String part : OUTER) assertTrue(line(out, "cutout_no_cull", part).endsWith("scale 0.5000"), part);
            assertFalse(line(out, "cutout_no_cull", " head ").contains("scale"));

            // At 1, the outer parts are left out of the main cutout pass but must reappear in the
            // effect's eyes pass.
            Play.run("effect 1");
            out = Play.run("render");
            for (String part : OUTER) {
                assertNull(line(out, "cutout_no_cull", part), part + " hidden");
                assertNotNull(line(out, "eyes(", part), part + " shown again after the draw, for the layers");
            }
        }
    }

    public static class Hand implements InGame.Check {
        @Override
        public void run() {
            Play.run("weathering clear");
            Play.run("weathering dirt");
            Play.run("weathering blood");
            WeatheringDataManager.setWetness(dev(), 0.5f);
            WeatheringDataManager.setCharred(dev(), 0.5f);
            WeatheringDataManager.setFrost(dev(), 0.5f);
            // Prefix of the draw lines that use the player's skin texture.
            String skin = "entity_translucent(" + Minecraft.m_91087_().f_91074_.m_108560_() + ") ";
            Play.run("effect 0");
            assertNotNull(line(Play.run("hand"), skin + "right_sleeve "), "sleeves drawn");
            // At 0.5, the hide-outer-layers effect removes both sleeves from the first-person
            // arms.
            Play.run("effect 0.5");
            String out = Play.run("hand");
            assertNull(line(out, skin, "_sleeve "), "hideOuterLayers hides both sleeves");
            for (String arm : List.of(" right_arm ", " left_arm ")) {
                // The overlays are drawn at rising scales, from charred at 1.0010 through wet,
                // frost and dirt up to blood at 1.0055.
                assertNotNull(line(out, arm, "rgb(0.060, 0.060, 0.060) alpha 0.500 scale 1.0010"), "charred " + out);
                assertNotNull(line(out, arm, "rgb(0.200, 0.220, 0.260) alpha 0.225 scale 1.0020"), "wet");
                assertNotNull(line(out, arm, "rgb(0.880, 0.960, 1.000) alpha 0.425 scale 1.0030"), "frost");
                assertNotNull(line(out, arm, "textures_dirt", "scale 1.0041"), "dirt");
                assertNotNull(line(out, arm, "textures_blood", "scale 1.0055"), "blood");
                assertNotNull(line(out, arm, "eyes(", "alpha 0.500"), "effect");
            }
        }
    }

    public static class Skin implements InGame.Check {
        @Override
        public void run() throws Exception {
            Play.run("weathering clear");
            // The first colour fills the face and the second the rest. The expected r, g and b are
            // 200, 100 and 50 out of 255, so only face pixels are sampled.
            Play.run(Play.skin(File.createTempFile("skin", ".png"), 0xFFC86432, 0xFF0000FF));
            SkinColorCache.ColorData colors = SkinColorCache.getColors(Minecraft.m_91087_().f_91074_.m_108560_());
            assertEquals(200 / 255f, colors.r, 1e-6f, "face only, red from the red channel");
            assertEquals(100 / 255f, colors.g, 1e-6f);
            assertEquals(50 / 255f, colors.b, 1e-6f);
            Play.run("weathering blood");
            // Adaptive blood multiplies each base channel by 1.5 x skin luminance, and the result
            // is formatted to three decimals as in the report.
            float scale = colors.skinLuminance * 1.5f;
            String rgb = String.format("rgb(%.3f, %.3f, %.3f)", 0xA6 / 255f * scale, 7 / 255f * scale, 7 / 255f * scale);
            assertNotNull(line(Play.run("render"), "textures_blood", " head ", rgb), "adaptive blood " + rgb);
        }
    }

    public static class TransparentFace implements InGame.Check {
        @Override
        public void run() throws Exception {
            File file = File.createTempFile("skin", ".png");
            // A fully opaque red face makes the cached red channel 1.
            Play.run(Play.skin(file, 0xFFFF0000, 0xFFFF0000));
            assertEquals(1f, SkinColorCache.getColors(Minecraft.m_91087_().f_91074_.m_108560_()).r);
            // The same file is rewritten with a fully transparent face; the colours must then drop
            // to 0.65 luminance and 0.85 red, not keep the earlier 1.
            Play.run(Play.skin(file, 0x00C86432, 0xFFFF0000));
            SkinColorCache.ColorData colors = SkinColorCache.getColors(Minecraft.m_91087_().f_91074_.m_108560_());
            assertEquals(0.65f, colors.skinLuminance, "the same skin again, its face now transparent");
            assertEquals(0.85f, colors.r);
        }
    }
}
