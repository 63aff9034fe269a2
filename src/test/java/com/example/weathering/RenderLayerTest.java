/*
 * Checks the weathering layer by rendering one frame through the console and parsing the draw
 * lines it prints. render keeps the layer's draws, head and scales pull one value out of each head
 * draw, and rgb formats an expected colour. fresh clears an entity's data and also the renderer's
 * static MAX_DIRT_LEVELS and LAYER_TRANSITIONS maps, which carry state from frame to frame. Each
 * JUnit method runs one nested check through InGame.run, and the checks switch config back where
 * later checks depend on it.
 */
package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.example.weathering.api.SkinEffect;
import com.example.weathering.api.SkinEffectManager;
import com.example.weathering.api.SkinEffectRegistry;
import com.example.weathering.client.SkinColorCache;
import com.example.weathering.client.WeatheringFeatureRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import standin.Host;
import standin.launch.InGame;

/** The weathering layer the mod adds to the player, zombie and husk renderers. */
class RenderLayerTest {
    @Test
    void layersInOrderOnPlayersZombiesAndHusks() { InGame.run(getClass(), "Layers"); }

    @Test
    void dirtStagesFromPeakAndWashFade() { InGame.run(getClass(), "Stages"); }

    @Test
    void dirtColourOnDarkSkinTransitionAndMerging() { InGame.run(getClass(), "DirtColour"); }

    @Test
    void bloodAndEffectColours() { InGame.run(getClass(), "BloodAndEffects"); }

    /** The layer's draws of one frame of the entity (the base skin left out). */
    static List<String> render(LivingEntity entity) {
        return Play.run("render " + entity.m_19879_()).lines().filter(l -> l.startsWith("draw") && !l.contains("cutout")).toList();
    }

    /** What the pattern's group matches in each draw of the head. */
    static List<String> head(List<String> draws, String pattern) {
        // The reluctant prefix makes the group take the pattern's first match in a line. A head
        // draw without the pattern comes through whole, because replaceAll then finds nothing to
        // replace.
        return draws.stream().filter(l -> l.contains(" head ")).map(l -> l.replaceAll(".*?" + pattern + ".*", "$1")).toList();
    }

    static List<String> scales(List<String> draws) {
        // distinct keeps each scale once at its first appearance, so a layer drawn in several
        // stages still shows once, in draw order.
        return head(draws, "(scale \\S+)").stream().distinct().toList();
    }

    static UUID fresh(LivingEntity entity) {
        WeatheringDataManager.clear(entity.m_20148_());
        // A dirt peak left in MAX_DIRT_LEVELS or a half-done fade in LAYER_TRANSITIONS would shift
        // the alpha and colour values the checks expect, so both maps are emptied along with the
        // entity's data.
        WeatheringFeatureRenderer.MAX_DIRT_LEVELS.clear();
        WeatheringFeatureRenderer.LAYER_TRANSITIONS.clear();
        return entity.m_20148_();
    }

    /**
     * Three decimals match the draw lines: 138/255, 3/255, 3/255 prints as rgb(0.541, 0.012,
     * 0.012).
     */
    static String rgb(float r, float g, float b) { return String.format("rgb(%.3f, %.3f, %.3f)", r, g, b); }

    public static class Layers implements InGame.Check {
        @Override
        public void run() {
            Play.run("biome plains 0.8");
            UUID dev = fresh(Host.player);
            WeatheringDataManager.setWetness(dev, 0.5f);
            WeatheringDataManager.setDirt(dev, 0.5f);
            WeatheringDataManager.setBlood(dev, 0.5f);
            WeatheringDataManager.setFrost(dev, 0.5f);
            Play.run("effect 0.5");
            // wetness, dirt, blood, frost, then the example add-on's glowing effect
            List<String> draws = render(Host.player);
            // Each layer has its own scale, so the sequence gives draw order: 1.0020 wetness,
            // 1.0040 dirt, 1.0050 blood, 1.0030 frost and 1.0010 the effect.
            assertEquals(List.of("scale 1.0020", "scale 1.0040", "scale 1.0050", "scale 1.0030", "scale 1.0010"), scales(draws));
            // Nothing from the weathering layers may follow the eyes draw.
            assertTrue(draws.get(draws.size() - 1).startsWith("draw eyes("));

            for (String type : List.of("zombie", "husk")) {
                LivingEntity mob = Play.summon(type + " 3 64 3");
                WeatheringDataManager.setBlood(fresh(mob), 1f);
                // On both mob types, full blood gives exactly one head draw, tinted rgb(0.350,
                // 0.020, 0.020).
                assertEquals(List.of(rgb(0.35f, 0.02f, 0.02f)), head(render(mob), "(rgb\\(.*?\\))"), "blood on " + type);
            }
            // A breath puff in the cold, on a mob at the start of its breathing cycle.
            Play.run("biome snowy_plains 0");
            List<String> cold = render(Play.summon("zombie 3 64 3"));
            // Plains is restored before the assertion, so a failure still leaves the warm biome
            // for later checks. The puff is counted as 18 quads drawn with white.png.
            Play.run("biome plains 0.8");
            assertEquals(18, cold.stream().filter(l -> l.startsWith("draw entity_translucent(minecraft:textures/misc/white.png) quad")).count());
        }
    }

    public static class Stages implements InGame.Check {
        @Override
        public void run() {
            LivingEntity zombie = Play.summon("zombie 3 64 3");
            UUID id = fresh(zombie);
            WeatheringDataManager.setDirtLayer(id, 0, 0.6f);
            assertEquals(List.of("1.000", "1.000", "0.400"), head(render(zombie), "alpha (\\S+)"), "stages 1-3 of a 0.6 peak");
            WeatheringDataManager.setDirtLayer(id, 0, 0.3f);
            // The wash keeps the 0.6 peak's three stages and scales each alpha by 0.3 / 0.6 = 0.5,
            // turning 1, 1, 0.4 into 0.5, 0.5, 0.2.
            assertEquals(List.of("0.500", "0.500", "0.200"), head(render(zombie), "alpha (\\S+)"), "washed to half the peak");
            WeatheringDataManager.setDirtLayer(id, 0, 0f);
            assertEquals(List.of(), render(zombie));
            // Reaching zero dropped the remembered peak, so 0.3 now counts as a peak of its own.
            // It draws two stages at 1 and 0.2 instead of halves of the old ones.
            WeatheringDataManager.setDirtLayer(id, 0, 0.3f);
            assertEquals(List.of("1.000", "0.200"), head(render(zombie), "alpha (\\S+)"), "a new peak once clean");
            WeatheringConfig.get().enableLayering = false;
            WeatheringDataManager.setDirtLayer(id, 0, 1f);
            render(zombie);
            WeatheringDataManager.setDirtLayer(id, 0, 0f);
            render(zombie);
            WeatheringDataManager.setDirtLayer(id, 0, 0.5f);
            List<String> single = render(zombie);
            // Layering is switched back on before asserting, so a failure does not leave it off.
            // The rule holds without layering too: the clean frame forgets the 1.0 peak, and 0.5
            // then draws two full stages.
            WeatheringConfig.get().enableLayering = true;
            assertEquals(List.of("1.000", "1.000"), head(single, "alpha (\\S+)"), "layering off: a new peak once clean");
        }
    }

    public static class DirtColour implements InGame.Check {
        @Override
        public void run() throws Exception {
            Play.run(Play.skin(File.createTempFile("dark", ".png"), 0xFF281E14, 0));
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            // The face colour is meant to come out below 0.32, the luminance the formulas below
            // subtract from.
            float lum = SkinColorCache.getColors(local.m_108560_()).skinLuminance;
            assertTrue(lum < 0.32f, "dark skin " + lum);

            UUID dev = fresh(Host.player);
            WeatheringDataManager.setDirtLayer(dev, 0, 1f);
            render(Host.player);
            // The state is keyed by UUID, layer index and "_multi". The same object is read again
            // after the next render, so its fields change in place.
            WeatheringFeatureRenderer.ColorTransitionState state = WeatheringFeatureRenderer.LAYER_TRANSITIONS.get(dev + "_0_multi");
            // With lum 0.12, for example, red is 0.35 + 0.2 * 0.85 * 1.3 = 0.35 + 0.221 = 0.571.
            float brown = 0.35f + (0.32f - lum) * 0.85f * 1.3f;
            assertEquals(brown, state.currentR, 1e-5f, "lightened on dark skin, not tinted darker");
            WeatheringDataManager.setLayerBiomeType(dev, 0, 1);
            render(Host.player);
            float black = 0.11f + (0.32f - lum) * 0.85f * 1.3f;
            // Continuing that example, black is 0.11 + 0.221 = 0.331, and one frame moves 5% of
            // the 0.24 gap, so red becomes 0.571 - 0.012 = 0.559.
            assertEquals(brown + (black - brown) * 0.05f, state.currentR, 1e-5f, "moves 5% a frame to the new colour");

            WeatheringDataManager.setDirtLayer(dev, 1, 0.5f);
            WeatheringDataManager.setDirtLayer(dev, 2, 0.3f);
            // Each further dirty layer draws 0.0003 farther out than the one before it.
            assertEquals(List.of("scale 1.0040", "scale 1.0043", "scale 1.0046"), scales(render(Host.player)));
            WeatheringConfig.get().enableLayering = false;
            List<String> merged = render(Host.player);
            WeatheringConfig.get().enableLayering = true;
            // Merged, 1 + 0.5 + 0.3 = 1.8 of dirt draws as one layer at layer 0's scale, in four
            // head draws at full alpha.
            assertEquals(List.of("1.000", "1.000", "1.000", "1.000"), head(merged, "alpha (\\S+)"), "one layer, the sum");
            assertEquals(List.of("scale 1.0040"), scales(merged));
        }
    }

    public static class BloodAndEffects implements InGame.Check {
        @Override
        public void run() {
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            SkinColorCache.ColorData skin = SkinColorCache.getColors(local.m_108560_());
            // bright is the skin's luma, with weights 0.299, 0.587 and 0.114, times 1.5. An
            // adaptive effect colour is its default colour multiplied by this value, as the paint
            // assertion below expects.
            float bright = (0.299f * skin.r + 0.587f * skin.g + 0.114f * skin.b) * 1.5f;
            UUID dev = fresh(Host.player);
            WeatheringDataManager.setBlood(dev, 1f);
            WeatheringConfig config = WeatheringConfig.get();
            config.customBloodColor = 0x8A0303;
            config.useAdaptiveBlood = false;
            // With adaptive blood off, the custom colour reaches the first draw unchanged.
            assertTrue(render(Host.player).get(0).contains(rgb(138 / 255f, 3 / 255f, 3 / 255f)));
            config.useAdaptiveBlood = true;
            WeatheringDataManager.setBlood(dev, 0f);

            ResourceLocation id = new ResourceLocation("test", "paint"), wide = new ResourceLocation("test", "wide.png"), slim = new ResourceLocation("test", "slim.png");
            SkinEffectRegistry.register(SkinEffect.builder(id).texture(wide).slimTexture(slim).defaultColor(0x804020).useAdaptiveColor(true).build());
            SkinEffectManager.setIntensity(Host.player, id, 0.6f);
            String draw = render(Host.player).get(0);
            // Intensity 0.6 becomes the draw's alpha, and useAdaptiveColor scales each channel of
            // 0x804020 by bright.
            assertTrue(draw.startsWith("draw entity_translucent(test:wide.png) head " + rgb(0x80 / 255f * bright, 0x40 / 255f * bright, 0x20 / 255f * bright) + " alpha 0.600"), draw);
            // A slim model switches the effect to its slim texture, and "default" is restored
            // right after.
            local.modelName = "slim";
            assertTrue(render(Host.player).get(0).startsWith("draw entity_translucent(test:slim.png)"));
            local.modelName = "default";
            SkinEffectManager.setIntensity(Host.player, id, 0f);
        }
    }
}
