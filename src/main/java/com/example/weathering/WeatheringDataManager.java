/*
 * Keeps per-entity visual weathering state in memory, keyed by UUID in static concurrent maps
 * shared by every caller. Dirt is split into four layers indexed 0 to 3. Each layer has its own
 * level, mask index and biome type, and there is also an active layer for the single-value dirt
 * calls and a render order. Blood, wetness, char, frost and shake are single floats, and
 * third-party effects are stored per ResourceLocation. Setters clamp levels, most getters fall
 * back to a default when nothing is stored, mask indexes are drawn at random on first read, and
 * clear(uuid) drops one entity's entries.
 */
package com.example.weathering;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.resources.ResourceLocation;

public class WeatheringDataManager {
    // ==========================================
    // EXPLICIT HASHMAPS PER PHENOMENON
    // ==========================================

    public static final ConcurrentHashMap<UUID, float[]> DIRT_LAYERS = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, int[]> DIRT_LAYER_MASKS = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, int[]> LAYER_BIOME_TYPES = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, Integer> ACTIVE_DIRT_TYPES = new ConcurrentHashMap<>();

    /**
     * Lists layer numbers bottom to top, so the entry at index 3 is drawn last and appears on top.
     */
    public static final ConcurrentHashMap<UUID, int[]> LAYER_RENDER_ORDER = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap<UUID, Float> BLOOD_LEVELS = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, Float> WET_LEVELS = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, Float> CHAR_LEVELS = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, Float> FROST_LEVELS = new ConcurrentHashMap<>();
    /**
     * Unlike the other levels, shake ranges from -1 to 1 and reads as -1 when absent.
     */
    public static final ConcurrentHashMap<UUID, Float> SHAKE_INTENSITIES = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap<UUID, Integer> BLOOD_MASKS = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, Integer> WET_MASKS = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, Integer> CHAR_MASKS = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, Integer> FROST_MASKS = new ConcurrentHashMap<>();

    // ==========================================
    // DIRT API
    // ==========================================
    public static float[] getDirtLayers(UUID uuid) {
        // The plain get skips a computeIfAbsent call when the entry exists; the stored array
        // itself is returned, so writes into it bypass the clamping in setDirtLayer.
        float[] layers = DIRT_LAYERS.get(uuid);
        if (layers == null) {
            layers = DIRT_LAYERS.computeIfAbsent(uuid, k -> new float[4]); // WRITE
        }
        return layers;
    }

    public static int[] getDirtLayerMasks(UUID uuid) {
        int[] masks = DIRT_LAYER_MASKS.get(uuid);
        if (masks == null) {
            masks = DIRT_LAYER_MASKS.computeIfAbsent(uuid, k -> {
                int[] m = new int[4];
                // nextInt(9999) + 1 yields 1 to 9999, keeping every drawn index positive, since
                // zero or less marks an entry to be redrawn or removed.
                for (int i = 0; i < 4; i++) m[i] = ThreadLocalRandom.current().nextInt(9999) + 1;
                return m;
            });
        }
        return masks;
    }

    public static int[] getLayerBiomeTypes(UUID uuid) {
        int[] types = LAYER_BIOME_TYPES.get(uuid);
        if (types == null) {
            types = LAYER_BIOME_TYPES.computeIfAbsent(uuid, k -> new int[4]);
        }
        return types;
    }
    /**
     * Still creates the zeroed array for an unknown UUID; a type outside 0 to 3 returns 0.
     */
    public static int getLayerBiomeType(UUID uuid, int type) {
        int[] types = getLayerBiomeTypes(uuid);
        if (type >= 0 && type < 4) return types[type];
        return 0;
    }
    public static void setLayerBiomeType(UUID uuid, int type, int bType) {
        // Both branches resolve to the array stored in LAYER_BIOME_TYPES, creating a zeroed one if
        // needed; an out-of-range type leaves it unchanged.
        int[] types = DIRT_LAYERS.containsKey(uuid) ? getLayerBiomeTypes(uuid) : LAYER_BIOME_TYPES.computeIfAbsent(uuid, k -> new int[4]);
        if (type >= 0 && type < 4) types[type] = bType;
    }

    // Render Order API
    public static int[] getLayerOrder(UUID uuid) {
        int[] order = LAYER_RENDER_ORDER.get(uuid);
        if (order == null) {
            order = LAYER_RENDER_ORDER.computeIfAbsent(uuid, k -> new int[]{0, 1, 2, 3});
        }
        return order;
    }

    /**
     * No bounds check is made, so an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static int getLayerOrder(UUID uuid, int index) {
        int[] order = getLayerOrder(uuid);
        return order[index];
    }

    /**
     * Stores the caller's array as given, without copying it or checking that it holds 0 to 3 once
     * each; a null or wrong-length array is silently ignored.
     */
    public static void setLayerOrder(UUID uuid, int[] order) {
        if (order != null && order.length == 4) {
            LAYER_RENDER_ORDER.put(uuid, order);
        }
    }

    /**
     * Example: order {0, 1, 2, 3} with layerType 1 finds index 1 and builds {0, 2, 3, 1}. A layer
     * already at index 3 leaves the order untouched, and a layerType not present, including any
     * value outside 0 to 3, resets it to ascending. A fresh array replaces the old one, so a
     * caller still holding the previous array keeps the previous order.
     */
    public static void promoteLayerToTop(UUID uuid, int layerType) {
        int[] order = getLayerOrder(uuid);
        int foundIdx = -1;
        for (int i = 0; i < 4; i++) {
            if (order[i] == layerType) { foundIdx = i; break; }
        }
        // If it exists and isn't already at the very top (index 3)
        if (foundIdx != -1 && foundIdx < 3) {
            int[] newOrder = new int[4];
            int newIdx = 0;
            // Copy everything except the found layer
            for (int i = 0; i < 4; i++) {
                if (i != foundIdx) newOrder[newIdx++] = order[i];
            }
            // Put the found layer at the highest index (render on top)
            newOrder[3] = layerType;
            LAYER_RENDER_ORDER.put(uuid, newOrder);
        } else if (foundIdx == -1) {
            // Layer doesn't exist yet, just reset to standard ascending order
            LAYER_RENDER_ORDER.put(uuid, new int[]{0, 1, 2, 3});
        }
    }

    public static float getDirtLayer(UUID uuid, int type) {
        // Read-only path: unlike getDirtLayers, an unknown UUID returns 0 without creating an
        // entry.
        float[] layers = DIRT_LAYERS.get(uuid); // READ
        if (layers == null) return 0.0f;
        if (type >= 0 && type < 4) return layers[type];
        return 0.0f;
    }

    public static void setDirtLayer(UUID uuid, int type, float val) {
        // The array is created even when type is out of range and the write is then skipped;
        // stored levels are clamped to 0 to 1.
        float[] layers = DIRT_LAYERS.computeIfAbsent(uuid, k -> new float[4]); // WRITE
        if (type >= 0 && type < 4) layers[type] = Math.max(0.0f, Math.min(1.0f, val));
    }

    public static int getDirtLayerMask(UUID uuid, int type) {
        int[] masks = getDirtLayerMasks(uuid);
        if (type >= 0 && type < 4) {
            // Repairs an entry zeroed through setDirtLayerMask, so the first read after clearing a
            // layer's mask returns a newly drawn index.
            if (masks[type] <= 0) masks[type] = ThreadLocalRandom.current().nextInt(9999) + 1;
            return masks[type];
        }
        return 0;
    }

    public static void setDirtLayerMask(UUID uuid, int type, int index) {
        int[] masks = getDirtLayerMasks(uuid);
        if (type >= 0 && type < 4) {
            // Zero or less is stored as 0 rather than removed, leaving getDirtLayerMask to redraw
            // it on the next read.
            if (index <= 0) masks[type] = 0;
            else masks[type] = index;
        }
    }

    public static float getDirt(UUID uuid) {
        float[] layers = DIRT_LAYERS.get(uuid); // READ
        if (layers == null) return 0.0f;
        float sum = 0.0f;
        // Example: layers 0.6, 0.5, 0 and 0 sum to 1.1, which is reported as 1.0.
        for (float f : layers) sum += f;
        return Math.min(1.0f, sum);
    }

    public static void setDirt(UUID uuid, float val) {
        // Writes to whichever layer setDirtType last chose, layer 0 when none was set.
        int activeType = getDirtType(uuid);
        setDirtLayer(uuid, activeType, val);
    }

    public static int getDirtType(UUID uuid) {
        return ACTIVE_DIRT_TYPES.getOrDefault(uuid, 0); // READ
    }

    public static void setDirtType(UUID uuid, int type) {
        // Out-of-range types are ignored, so this setter never stores a type outside 0 to 3.
        if (type >= 0 && type < 4) ACTIVE_DIRT_TYPES.put(uuid, type); // WRITE
    }

    public static int getDirtMaskIndex(UUID uuid) {
        int activeType = getDirtType(uuid);
        return getDirtLayerMask(uuid, activeType);
    }

    public static void setDirtMaskIndex(UUID uuid, int index) {
        int activeType = getDirtType(uuid);
        setDirtLayerMask(uuid, activeType, index);
    }

    // ==========================================
    // WASHABLE EFFECTS API
    // ==========================================
    public static float getBlood(UUID uuid) { return BLOOD_LEVELS.getOrDefault(uuid, 0.0f); }
    public static void setBlood(UUID uuid, float val) { BLOOD_LEVELS.put(uuid, Math.max(0.0f, Math.min(1.0f, val))); }

    public static float getWetness(UUID uuid) { return WET_LEVELS.getOrDefault(uuid, 0.0f); }
    public static void setWetness(UUID uuid, float val) { WET_LEVELS.put(uuid, Math.max(0.0f, Math.min(1.0f, val))); }

    public static float getCharred(UUID uuid) { return CHAR_LEVELS.getOrDefault(uuid, 0.0f); }
    public static void setCharred(UUID uuid, float val) { CHAR_LEVELS.put(uuid, Math.max(0.0f, Math.min(1.0f, val))); }

    // ==========================================
    // WORLD EFFECTS API
    // ==========================================
    public static float getFrost(UUID uuid) { return FROST_LEVELS.getOrDefault(uuid, 0.0f); }
    public static void setFrost(UUID uuid, float val) { FROST_LEVELS.put(uuid, Math.max(0.0f, Math.min(1.0f, val))); }

    // ==========================================
    // AUX VISUALS API
    // ==========================================
    public static float getShakeIntensity(UUID uuid) { return SHAKE_INTENSITIES.getOrDefault(uuid, -1.0f); }
    /**
     * The lower bound of -1 equals the default for an absent entry, so storing -1 reads the same
     * as never setting a value.
     */
    public static void setShakeIntensity(UUID uuid, float val) { SHAKE_INTENSITIES.put(uuid, Math.max(-1.0f, Math.min(1.0f, val))); }

    /**
     * computeIfAbsent draws each index once; it then stays fixed until the matching setter
     * replaces or removes it, or clear runs.
     */
    public static int getBloodMaskIndex(UUID uuid) { return BLOOD_MASKS.computeIfAbsent(uuid, k -> ThreadLocalRandom.current().nextInt(9999) + 1); }
    public static int getWetMaskIndex(UUID uuid) { return WET_MASKS.computeIfAbsent(uuid, k -> ThreadLocalRandom.current().nextInt(9999) + 1); }
    public static int getCharMaskIndex(UUID uuid) { return CHAR_MASKS.computeIfAbsent(uuid, k -> ThreadLocalRandom.current().nextInt(9999) + 1); }
    public static int getFrostMaskIndex(UUID uuid) { return FROST_MASKS.computeIfAbsent(uuid, k -> ThreadLocalRandom.current().nextInt(9999) + 1); }

    /**
     * Zero or less removes the entry, so the next get draws a fresh random index.
     */
    public static void setBloodMaskIndex(UUID uuid, int index) { if (index <= 0) BLOOD_MASKS.remove(uuid); else BLOOD_MASKS.put(uuid, index); }
    public static void setWetMaskIndex(UUID uuid, int index) { if (index <= 0) WET_MASKS.remove(uuid); else WET_MASKS.put(uuid, index); }
    public static void setCharMaskIndex(UUID uuid, int index) { if (index <= 0) CHAR_MASKS.remove(uuid); else CHAR_MASKS.put(uuid, index); }
    public static void setFrostMaskIndex(UUID uuid, int index) { if (index <= 0) FROST_MASKS.remove(uuid); else FROST_MASKS.put(uuid, index); }

    // ==========================================
    // DYNAMIC / THIRD-PARTY MOD API
    // ==========================================
    public static final ConcurrentHashMap<UUID, ConcurrentHashMap<ResourceLocation, Float>> DYNAMIC_EFFECT_LEVELS = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, ConcurrentHashMap<ResourceLocation, Integer>> DYNAMIC_EFFECT_MASKS = new ConcurrentHashMap<>();

    public static Map<ResourceLocation, Float> getDynamicEffectLevels(UUID uuid) {
        // Returns the live inner map, creating it if absent; values put through it are not clamped
        // the way setDynamicEffectLevel clamps them.
        return DYNAMIC_EFFECT_LEVELS.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
    }

    public static Map<ResourceLocation, Integer> getDynamicEffectMasks(UUID uuid) {
        return DYNAMIC_EFFECT_MASKS.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
    }

    public static float getDynamicEffectLevel(UUID uuid, ResourceLocation effectId) {
        // Creates nothing for an unknown entity or effect and returns 0 instead.
        ConcurrentHashMap<ResourceLocation, Float> levels = DYNAMIC_EFFECT_LEVELS.get(uuid);
        if (levels == null) return 0.0f;
        return levels.getOrDefault(effectId, 0.0f);
    }

    public static void setDynamicEffectLevel(UUID uuid, ResourceLocation effectId, float val) {
        ConcurrentHashMap<ResourceLocation, Float> levels = DYNAMIC_EFFECT_LEVELS.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        levels.put(effectId, Math.max(0.0f, Math.min(1.0f, val)));
    }

    public static int getDynamicEffectMask(UUID uuid, ResourceLocation effectId) {
        ConcurrentHashMap<ResourceLocation, Integer> masks = DYNAMIC_EFFECT_MASKS.get(uuid);
        if (masks == null) masks = DYNAMIC_EFFECT_MASKS.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        // Draws and keeps an index from 1 to 9999 for each new effect id, creating the entity's
        // map along the way.
        return masks.computeIfAbsent(effectId, k -> ThreadLocalRandom.current().nextInt(9999) + 1);
    }

    public static void setDynamicEffectMask(UUID uuid, ResourceLocation effectId, int index) {
        ConcurrentHashMap<ResourceLocation, Integer> masks = DYNAMIC_EFFECT_MASKS.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        // Removing instead of storing zero means the next getDynamicEffectMask call draws a new
        // index.
        if (index <= 0) masks.remove(effectId);
        else masks.put(effectId, index);
    }

    // ==========================================
    // DYNAMIC ABILITY OVERRIDES
    // ==========================================
    public static final ConcurrentHashMap<UUID, Boolean> BREATHING_DISABLED = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, Boolean> SHAKE_DISABLED = new ConcurrentHashMap<>();

    public static boolean isBreathingDisabled(UUID uuid) {
        // Both override flags default to false, so an entity with no entry reports neither
        // breathing nor shaking as disabled.
        return BREATHING_DISABLED.getOrDefault(uuid, false);
    }

    public static void setBreathingDisabled(UUID uuid, boolean val) {
        BREATHING_DISABLED.put(uuid, val);
    }

    public static boolean isShakeDisabled(UUID uuid) {
        return SHAKE_DISABLED.getOrDefault(uuid, false);
    }

    public static void setShakeDisabled(UUID uuid, boolean val) {
        SHAKE_DISABLED.put(uuid, val);
    }

    // ==========================================
    // CLEANUP
    // ==========================================
    public static void clear(UUID uuid) {
        // Removes the entity from every map the class declares; afterwards the getters return
        // their defaults and each mask index is drawn afresh on its next read.
        DIRT_LAYERS.remove(uuid);
        DIRT_LAYER_MASKS.remove(uuid);
        LAYER_BIOME_TYPES.remove(uuid);
        ACTIVE_DIRT_TYPES.remove(uuid);
        LAYER_RENDER_ORDER.remove(uuid);

        BLOOD_LEVELS.remove(uuid);
        WET_LEVELS.remove(uuid);
        CHAR_LEVELS.remove(uuid);
        FROST_LEVELS.remove(uuid);
        SHAKE_INTENSITIES.remove(uuid);

        BLOOD_MASKS.remove(uuid);
        WET_MASKS.remove(uuid);
        CHAR_MASKS.remove(uuid);
        FROST_MASKS.remove(uuid);

        DYNAMIC_EFFECT_LEVELS.remove(uuid);
        DYNAMIC_EFFECT_MASKS.remove(uuid);

        BREATHING_DISABLED.remove(uuid);
        SHAKE_DISABLED.remove(uuid);
    }
}
