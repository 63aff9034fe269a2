/*
 * Sends WeatheringSyncPacket directly through the mod's channel and checks what the client handler
 * stores. Out-of-range levels are clamped, bad mask, biome and order values are reset, and a
 * packet whose blood level is not finite is dropped whole. The registry check registers a fully
 * set effect, logs out and back in, and compares the client's rebuilt copy with it. send fills the
 * packet fields these checks don't vary with fixed values.
 */
package com.example.weathering;

import static com.example.weathering.WeatheringDataManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.example.addon.ExampleAddon;
import com.example.weathering.api.SkinEffect;
import com.example.weathering.api.SkinEffectRegistry;
import com.example.weathering.network.WeatheringNetworking;
import com.example.weathering.network.WeatheringSyncPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;

import standin.Host;
import standin.Report;
import standin.launch.InGame;

/** The sync packet with the client handler's range checks, and the registry sync. */
class NetworkTest {
    /**
     * This effect id is never registered; its level is written straight into the server's map.
     */
    static final ResourceLocation RAW = new ResourceLocation("test", "raw");

    @Test
    void serverStateReachesClient() { InGame.run(getClass(), "Sync"); }

    @Test
    void handlerRangeChecksAndDroppedPacket() { InGame.run(getClass(), "RangeChecks"); }

    @Test
    void registryReachesClient() { InGame.run(getClass(), "Registry"); }

    /**
     * The arguments go into the packet constructor in order. The fixed values after bloodMask come
     * back in the range check as wet mask 5, shake intensity 0.7 and breathing disabled.
     */
    static void send(int entity, float[] dirt, float blood, float wet, int type, int[] masks, int[] biomes, int[] order,
            int bloodMask, List<WeatheringSyncPacket.DynamicEffectData> effects) {
        WeatheringNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> Host.player), new WeatheringSyncPacket(
                entity, dirt, blood, wet, 0, 0, type, masks, biomes, order, bloodMask, 5, 0, 0, 0.7f, true, false, effects));
    }

    public static class Sync implements InGame.Check {
        @Override
        public void run() {
            LivingEntity zombie = Play.summon("zombie");
            UUID id = zombie.m_20148_();
            getDynamicEffectLevels(id).put(RAW, 5f); // out of range on the server: only the client handler clamps it
            String out = Play.run("effect 0.5 " + zombie.m_19879_());
            // The pattern accepts any byte count, since it is not fixed here.
            assertTrue(out.matches("packet skin_weathering:main WeatheringSyncPacket -> TRACKING_ENTITY \\(\\d+ bytes\\)"), out);
            // The server held 5, and the handler's clamp stored 1.
            assertEquals(1f, getDynamicEffectLevel(id, RAW), "decoded and handled on the client");
            assertEquals(0.5f, getDynamicEffectLevel(id, ExampleAddon.GLOW));
        }
    }

    public static class RangeChecks implements InGame.Check {
        @Override
        public void run() {
            int entity = Play.summon("zombie").m_19879_();
            UUID id = Host.level.m_6815_(entity).m_20148_();
            setDirtType(id, 2);
            ResourceLocation high = new ResourceLocation("test", "high");
            // Expected results: dirt NaN, 2 and -1 become 0, 1 and 0. Masks 20000 and -1 become 0,
            // while 10000 is kept. Biomes 9 and -2 become 0. Order entries 9 and -1 fall back to
            // their own indices 1 and 3. Type 7 becomes 0, blood 1.5 becomes 1, and blood mask
            // 20000 becomes 0. The NaN effect level becomes 0 and the level 2 becomes 1.
            send(entity, new float[] {Float.NaN, 2f, -1f, 0.5f}, 1.5f, 0.6f, 7, new int[] {20000, 5, -1, 10000},
                    new int[] {9, 1, -2, 4}, new int[] {3, 9, 1, -1}, 20000,
                    List.of(new WeatheringSyncPacket.DynamicEffectData(RAW, Float.NaN, 3),
                            new WeatheringSyncPacket.DynamicEffectData(high, 2f, 4)));
            assertArrayEquals(new float[] {0, 1, 0, 0.5f}, getDirtLayers(id));
            assertArrayEquals(new int[] {0, 5, 0, 10000}, getDirtLayerMasks(id));
            assertArrayEquals(new int[] {0, 1, 0, 4}, getLayerBiomeTypes(id));
            assertArrayEquals(new int[] {3, 1, 1, 3}, getLayerOrder(id), "a bad slot falls back to its own index");
            assertEquals(0, getDirtType(id), "out-of-range type reset by the handler");
            assertEquals(1f, getBlood(id));
            assertFalse(BLOOD_MASKS.containsKey(id), "mask 20000 reset to 0");
            assertEquals(5, getWetMaskIndex(id));
            assertEquals(0.7f, getShakeIntensity(id));
            assertTrue(isBreathingDisabled(id));
            assertEquals(0f, getDynamicEffectLevel(id, RAW));
            assertEquals(1f, getDynamicEffectLevel(id, high));
            assertEquals(4, getDynamicEffectMask(id, high));
            // Empty the report, so the next assertion sees only the second packet's output.
            Report.drain();

            // Blood is NaN here, so none of these values may land: not wetness 0.9, dirt 0.2 or
            // type 1.
            send(entity, new float[] {0.2f, 0, 0, 0}, Float.NaN, 0.9f, 1, new int[4], new int[4], new int[] {0, 1, 2, 3}, 9,
                    List.of());
            // The packet is still sent, 115 bytes with no effects, and is dropped when handled.
            assertEquals(List.of("packet skin_weathering:main WeatheringSyncPacket -> PLAYER (115 bytes)"), Report.drain());
            assertEquals(0.6f, getWetness(id), "non-finite blood drops the whole packet");
            assertArrayEquals(new float[] {0, 1, 0, 0.5f}, getDirtLayers(id));
            assertEquals(0, getDirtType(id));
        }
    }

    public static class Registry implements InGame.Check {
        @Override
        public void run() {
            ResourceLocation id = new ResourceLocation("test", "scar"), tex = new ResourceLocation("test", "scar.png");
            // Every builder field is set, so the copy rebuilt on the client can be compared field
            // by field.
            SkinEffect server = SkinEffect.builder(id).texture(tex).slimTexture(new ResourceLocation("test", "slim.png"))
                    .defaultColor(0x123456).scale(1.2f).useAdaptiveColor(true).blendMode(SkinEffect.BlendMode.GLOW)
                    .hideOuterLayers(true).build();
            SkinEffectRegistry.register(server);
            // Logging out and back in triggers the registry sync.
            Play.run("logout");
            Play.run("login");
            SkinEffect client = SkinEffectRegistry.get(id);
            assertNotSame(server, client, "replaced by the client handler's copy");
            assertTrue(client.getSlimMaskTextures().isEmpty(), "slim textures are not sent");
            assertEquals(List.of(tex), client.getMaskTextures());
            assertEquals(0x123456, client.getDefaultColor());
            assertEquals(1.2f, client.getScale());
            assertTrue(client.isUseAdaptiveColor() && client.isHideOuterLayers());
            assertEquals(SkinEffect.BlendMode.GLOW, client.getBlendMode());
            // The add-on's effect is rebuilt too, and keeps its blend mode.
            assertEquals(SkinEffect.BlendMode.GLOW, SkinEffectRegistry.get(ExampleAddon.GLOW).getBlendMode());
        }
    }
}
