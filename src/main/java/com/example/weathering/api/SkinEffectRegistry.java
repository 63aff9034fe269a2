package com.example.weathering.api;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Registry for managing SkinEffects.
 *
 * Effects are registered using their ResourceLocation ID and can be retrieved
 * for the dynamic effect management system.
 */
public class SkinEffectRegistry {
    /**
     * LinkedHashMap keeps first-registration order for getAll(). Replacing an existing ID updates
     * the value but keeps its original position. All access is synchronized on the class.
     */
    private static final Map<ResourceLocation, SkinEffect> EFFECTS = new LinkedHashMap<>();
    
    /**
     * Registers a skin effect programmatically.
     * An effect with the same ID replaces the previous one.
     *
     * @param effect The SkinEffect to register
     */
    public static synchronized void register(SkinEffect effect) {
        if (effect == null) {
            throw new IllegalArgumentException("Cannot register a null SkinEffect");
        }
        EFFECTS.put(effect.getId(), effect);
    }
    
    /**
     * Gets a SkinEffect by its ID.
     * 
     * @param id The effect ID
     * @return The SkinEffect, or null if not found
     */
    public static synchronized SkinEffect get(ResourceLocation id) {
        return EFFECTS.get(id);
    }
    
    /**
     * Gets all registered effects.
     * 
     * @return A view of all registered effects in registration order
     */
    public static synchronized Collection<SkinEffect> getAll() {
        // Returns the map's live values view, so effects registered later also appear in it.
        return EFFECTS.values();
    }
}
