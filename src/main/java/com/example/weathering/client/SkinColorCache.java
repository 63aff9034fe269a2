package com.example.weathering.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Thread-safe cache that stores the calculated luminance and average color for player skins.
 * It samples the 8x8 face area of the skin to determine the color of the face.
 */
public class SkinColorCache {
    /**
     * Keyed by skin id and read and written from more than one thread, which is why a
     * ConcurrentHashMap is used.
     */
    private static final ConcurrentHashMap<ResourceLocation, ColorData> CACHE = new ConcurrentHashMap<>();

    public static class ColorData {
        public final float skinLuminance;
        public final float r, g, b;

        public ColorData(float skinLuminance, float r, float g, float b) {
            this.skinLuminance = skinLuminance;
            this.r = r;
            this.g = g;
            this.b = b;
        }
    }

    /**
     * Returned for any skin not yet analyzed, and stored when analysis fails or finds no opaque
     * face pixels.
     */
    private static final ColorData DEFAULT_COLORS = new ColorData(0.65f, 0.85f, 0.7f, 0.6f);

    public static ColorData getColors(ResourceLocation skinId) {
        return CACHE.getOrDefault(skinId, DEFAULT_COLORS);
    }

    // Analyzes and caches the color data of the skin, using the face area.
    public static void analyzeAndCache(ResourceLocation skinId, NativeImage image) {
        // A null image leaves any earlier entry for this skin as it was.
        if (image == null) return;

        // Clear cache to prevent unbounded growth (if > 1000 unique skins are seen)
        if (CACHE.size() > 1000) {
            // Clears every entry at once; cleared skins read as DEFAULT_COLORS until analyzed
            // again.
            CACHE.clear();
        }

        long totalR = 0, totalG = 0, totalB = 0;
        int sampledPixels = 0;

        // Face region pixel coordinates (8x8 area starting at (8, 8) of the skin texture)
        final int startX = 8;
        final int startY = 8;
        final int endX = 16;
        final int endY = 16;

        try {
            // Sample only the 8x8 face area
            for (int x = startX; x < endX; x++) {
                for (int y = startY; y < endY; y++) {
                    int color = image.m_84985_(x, y);
                    // The code reads alpha from the top byte, red from the low byte and blue from
                    // bits 16 to 23.
                    int alpha = (color >> 24) & 0xFF;

                    // Ignore transparent areas or nearly transparent areas
                    if (alpha > 200) {
                        totalR += (color & 0xFF);
                        totalG += (color >> 8) & 0xFF;
                        totalB += (color >> 16) & 0xFF;
                        sampledPixels++;
                    }
                }
            }
        } catch (Exception e) {
            // Handle any case where the image is smaller than expected or corrupted
            CACHE.put(skinId, DEFAULT_COLORS);
            return;
        }

        // A fully transparent face would divide by zero below, so defaults are stored instead.
        if (sampledPixels == 0) {
            CACHE.put(skinId, DEFAULT_COLORS);
            return;
        }

        // Example: two pixels with red 200 and 100 give 150 / 255, about 0.588.
        float avgR = (totalR / (float) sampledPixels) / 255.0f;
        float avgG = (totalG / (float) sampledPixels) / 255.0f;
        float avgB = (totalB / (float) sampledPixels) / 255.0f;

        // calculate luminance
        float luminance = 0.299f * avgR + 0.587f * avgG + 0.114f * avgB;

        // The weights sum to 1.0, so luminance stays in 0.0 to 1.0; a white face gives 1.0.
        ColorData calculated = new ColorData(luminance, avgR, avgG, avgB);
        CACHE.put(skinId, calculated);
    }
}
