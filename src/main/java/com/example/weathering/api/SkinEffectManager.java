package com.example.weathering.api;

import com.example.weathering.WeatheringDataManager;
import com.example.weathering.network.WeatheringNetworking;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * API for managing effect intensity and masks on entities.
 * Use this to dynamically control how much of an effect is visible (0.0 to 1.0).
 *
 * Effects must be registered via SkinEffectRegistry.
 */
public class SkinEffectManager {
    
    /**
     * Sets the intensity of a dynamic effect (0.0 to 1.0).
     * The intensity is stored per-entity in WeatheringDataManager.
     * If the intensity drops to 0.01 or below, the mask index is reset to 0.
     *
     * @param entity   The entity
     * @param effectId The ID of the effect to set
     * @param intensity The intensity value (0.0 to 1.0)
     */
    public static void setIntensity(LivingEntity entity, ResourceLocation effectId, float intensity) {
        if (entity == null || effectId == null) return;
        
        // Check if effect exists in registry
        SkinEffect effect = com.example.weathering.api.SkinEffectRegistry.get(effectId);
        // Unregistered IDs are ignored, so an effect must be registered before its intensity can
        // be set. Nothing is stored or synced in that case.
        if (effect == null) return;
        
        java.util.UUID uuid = entity.m_20148_();
        float oldIntensity = WeatheringDataManager.getDynamicEffectLevel(uuid, effectId);
        // Clamped to [0, 1]: for example 1.5 is stored as 1.0 and -0.2 as 0.0.
        float newIntensity = Math.max(0.0f, Math.min(1.0f, intensity));
        
        // Storing and syncing happen only on a change, so repeated calls with the same clamped
        // value send no packets.
        if (oldIntensity != newIntensity) {
            // Set the intensity
            WeatheringDataManager.setDynamicEffectLevel(uuid, effectId, newIntensity);
            
            // Make sure a mask is assigned while the effect is visible
            if (newIntensity > 0.01f) {
                // The threshold is strict, so an intensity of exactly 0.01 takes the reset branch.
                WeatheringDataManager.getDynamicEffectMask(uuid, effectId);
            } else {
                // Reset mask to 0
                WeatheringDataManager.setDynamicEffectMask(uuid, effectId, 0);
            }
            
            // Sync to clients if on server
            if (!entity.m_9236_().m_5776_()) {
                WeatheringNetworking.syncToClients(entity);
            }
        }
    }
    
    /**
     * Gets the intensity of a dynamic effect for the entity.
     *
     * @param entity   The entity
     * @param effectId The ID of the effect
     * @return The intensity value (0.0 to 1.0), or 0.0 if entity or ID is null
     */
    public static float getIntensity(LivingEntity entity, ResourceLocation effectId) {
        // Reads stored data directly, without the registry check that setIntensity makes.
        if (entity == null || effectId == null) return 0.0f;
        return WeatheringDataManager.getDynamicEffectLevel(entity.m_20148_(), effectId);
    }
    
    /**
     * Sets the mask index for a dynamic effect.
     * This determines which mask texture/pattern is used for rendering the effect.
     *
     * @param entity   The entity
     * @param effectId The ID of the effect
     * @param index    The mask index to use
     */
    public static void setMaskIndex(LivingEntity entity, ResourceLocation effectId, int index) {
        if (entity == null || effectId == null) return;
        // Does not consult the registry and stores index exactly as given. Every call syncs,
        // whether or not the index changed.
        WeatheringDataManager.setDynamicEffectMask(entity.m_20148_(), effectId, index);
        
        // Sync to clients if on server
        if (!entity.m_9236_().m_5776_()) {
            WeatheringNetworking.syncToClients(entity);
        }
    }
    
    /**
     * Gets the mask index for a dynamic effect.
     *
     * @param entity   The entity
     * @param effectId The ID of the effect
     * @return The mask index, or 0 if entity or ID is null
     */
    public static int getMaskIndex(LivingEntity entity, ResourceLocation effectId) {
        if (entity == null || effectId == null) return 0;
        return WeatheringDataManager.getDynamicEffectMask(entity.m_20148_(), effectId);
    }
}
