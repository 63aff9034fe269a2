package com.example.weathering.client;

import com.example.weathering.WeatheringDataManager;
import com.example.weathering.api.SkinEffect;
import com.example.weathering.api.SkinEffectRegistry;
import com.example.weathering.network.RegistrySyncPacket;
import com.example.weathering.network.WeatheringSyncPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Client-side packet handler.
 *
 * This class references client-only classes like Minecraft.
 */
public class ClientPacketHandler {

    /**
     * Handles syncing weathering data from server packets.
     *
     * Validates all incoming values to ensure they are within valid ranges
     * before applying them to the client-side data manager.
     *
     * @param packet The weathering sync packet containing dirt layers, blood, wetness, char, frost, mask indices, and dynamic effects
     */
    public static void handleWeatheringSync(WeatheringSyncPacket packet) {
        int entityId = packet.getEntityId();
        float[] dirtLayers = packet.getDirtLayers();
        float blood = packet.getBlood();
        float wetness = packet.getWetness();
        float charred = packet.getCharred();
        float frost = packet.getFrost();
        int dirtType = packet.getDirtType();
        int[] dirtMasks = packet.getDirtMasks();
        int[] layerBiomes = packet.getLayerBiomes();
        int[] layerOrder = packet.getLayerOrder();
        int bloodMaskIndex = packet.getBloodMaskIndex();
        int wetMaskIndex = packet.getWetMaskIndex();
        int charMaskIndex = packet.getCharMaskIndex();
        int frostMaskIndex = packet.getFrostMaskIndex();
        float shakeIntensity = packet.getShakeIntensity();
        Map<ResourceLocation, Float> dynamicLevels = new HashMap<>();
        Map<ResourceLocation, Integer> dynamicMasks = new HashMap<>();
        for (WeatheringSyncPacket.DynamicEffectData eff : packet.getDynamicEffects()) {
            ResourceLocation effectId = eff.id();
            float val = eff.level();
            int mask = eff.mask();
            
            // Validate effect level
            if (Float.isNaN(val) || Float.isInfinite(val)) val = 0.0f;
            // NaN and infinities are set to 0 first, because clamping alone would let NaN through:
            // Math.min and Math.max return NaN when either argument is NaN.
            val = Math.max(0.0f, Math.min(1.0f, val));
            
            dynamicLevels.put(effectId, val);
            dynamicMasks.put(effectId, mask);
        }

        // Validate all dirt layers
        for (int i = 0; i < 4; i++) {
            // Each array is indexed 0 to 3, so the packet must carry at least four entries in each
            // or this loop throws. Bad values are replaced here rather than rejecting the packet.
            if (Float.isNaN(dirtLayers[i]) || Float.isInfinite(dirtLayers[i])) {
                dirtLayers[i] = 0.0f;
            }
            dirtLayers[i] = Math.max(0.0f, Math.min(1.0f, dirtLayers[i]));
            if (dirtMasks[i] < 0 || dirtMasks[i] > 10000) {
                dirtMasks[i] = 0;
            }
            // Validate layer biome type (0-4)
            if (layerBiomes[i] < 0 || layerBiomes[i] > 4) {
                layerBiomes[i] = 0;
            }
            // Validate layer order (0-3)
            if (layerOrder[i] < 0 || layerOrder[i] > 3) {
                // An out-of-range slot falls back to its own index, so a fully invalid order
                // becomes 0, 1, 2, 3.
                layerOrder[i] = i;
            }
        }

        // Ignore the packet if any effect value is not finite
        if (Float.isNaN(blood) || Float.isInfinite(blood) || Float.isNaN(wetness) || Float.isInfinite(wetness)
                || Float.isNaN(charred) || Float.isInfinite(charred) || Float.isNaN(frost)
                || Float.isInfinite(frost)) {
            // Unlike the dirt layers, a non-finite effect value drops the whole packet. Nothing
            // has been stored yet at this point, so the client keeps its previous state for this
            // entity.
            return;
        }

        // Validate dirt type (0-3)
        if (dirtType < 0 || dirtType > 3) {
            dirtType = 0;
        }

        // Validate effect mask indices
        if (bloodMaskIndex < 0 || bloodMaskIndex > 10000) bloodMaskIndex = 0;
        if (wetMaskIndex < 0 || wetMaskIndex > 10000) wetMaskIndex = 0;
        if (charMaskIndex < 0 || charMaskIndex > 10000) charMaskIndex = 0;
        if (frostMaskIndex < 0 || frostMaskIndex > 10000) frostMaskIndex = 0;

        // Finite values outside the range are pinned to the nearest bound, for example 1.3 becomes
        // 1.0.
        float clampedBlood = Math.max(0.0f, Math.min(1.0f, blood));
        float clampedWetness = Math.max(0.0f, Math.min(1.0f, wetness));
        float clampedCharred = Math.max(0.0f, Math.min(1.0f, charred));
        float clampedFrost = Math.max(0.0f, Math.min(1.0f, frost));

        // Look up the entity in the client level
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ != null) {
            // If the level is missing or the entity is not loaded on this client, the packet is
            // dropped and not retried.
            Entity entity = client.f_91073_.m_6815_(entityId);
            if (entity != null) {
                UUID uuid = entity.m_20148_();

                // Store dirt layer data
                for (int i = 0; i < 4; i++) {
                    WeatheringDataManager.setDirtLayer(uuid, i, dirtLayers[i]);
                    WeatheringDataManager.setDirtLayerMask(uuid, i, dirtMasks[i]);
                    // Store biome-specific layer type
                    WeatheringDataManager.setLayerBiomeType(uuid, i, layerBiomes[i]);
                    
                    // Clear the client-side MAX_DIRT_LEVELS entry when a layer is emptied
                    if (dirtLayers[i] <= 0.001f) {
                        // The key is the UUID string followed by "_" and the layer index, for
                        // example the UUID plus "_2" for layer 2.
                        String maxLevelKey = uuid.toString() + "_" + i;
                        WeatheringFeatureRenderer.MAX_DIRT_LEVELS.remove(maxLevelKey);
                    }
                }

                // Store layer order
                WeatheringDataManager.setLayerOrder(uuid, layerOrder);

                // Store effect data
                WeatheringDataManager.setBlood(uuid, clampedBlood);
                WeatheringDataManager.setWetness(uuid, clampedWetness);
                WeatheringDataManager.setCharred(uuid, clampedCharred);
                WeatheringDataManager.setFrost(uuid, clampedFrost);
                WeatheringDataManager.setDirtType(uuid, dirtType);

                // Store effect mask indices
                WeatheringDataManager.setBloodMaskIndex(uuid, bloodMaskIndex);
                WeatheringDataManager.setWetMaskIndex(uuid, wetMaskIndex);
                WeatheringDataManager.setCharMaskIndex(uuid, charMaskIndex);
                WeatheringDataManager.setFrostMaskIndex(uuid, frostMaskIndex);
                WeatheringDataManager.setShakeIntensity(uuid, shakeIntensity);

                // Store disable flags
                WeatheringDataManager.setBreathingDisabled(uuid, packet.isBreathingDisabled());
                WeatheringDataManager.setShakeDisabled(uuid, packet.isShakeDisabled());

                // Store dynamic effects
                dynamicLevels.forEach((effectIdKey, levelValue) -> 
                    WeatheringDataManager.setDynamicEffectLevel(uuid, effectIdKey, levelValue));
                // Dynamic effects are only added or overwritten. IDs absent from this packet keep
                // their earlier client values.
                dynamicMasks.forEach((effectIdKey, maskValue) -> 
                    WeatheringDataManager.setDynamicEffectMask(uuid, effectIdKey, maskValue));
            }
        }
    }

    /**
     * Handles syncing the skin effect registry from server.
     *
     * @param packet The registry sync packet containing all registered effects
     */
    public static void handleRegistrySync(RegistrySyncPacket packet) {
        // Collect all received effects
        List<SkinEffect> receivedEffects = new ArrayList<>();
        
        for (RegistrySyncPacket.EffectData eff : packet.getEffects()) {
            // valueOf throws for a name that does not exactly match a constant, which ends the
            // handler before the registration loop. Because effects are collected first, one
            // invalid entry means nothing from this packet is registered.
            SkinEffect.BlendMode blendMode = SkinEffect.BlendMode.valueOf(eff.blendMode());
            // This constructor leaves the slim texture list empty, so received effects have no
            // slim textures.
            SkinEffect effect = new SkinEffect(
                eff.id(),
                eff.textures(),
                eff.defaultColor(),
                eff.scale(),
                eff.useAdaptiveColor(),
                blendMode,
                eff.hideOuterLayers()
            );
            receivedEffects.add(effect);
        }
        
        // Register all received effects directly
        for (SkinEffect effect : receivedEffects) {
            // Existing IDs are replaced. Effects already registered but missing from the packet
            // stay registered.
            SkinEffectRegistry.register(effect);
        }
    }
}
