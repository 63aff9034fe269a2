package com.example.weathering.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Defines a custom cosmetic effect that can be rendered on a player's skin.
 */
public class SkinEffect {
    /**
     * Configures how the texture is blended into the scene.
     */
    public enum BlendMode {
        /** Standard transparency blending. */
        TRANSLUCENT,
        /** Glow blending for emissive effects. */
        GLOW
    }

    /**
     * Instances do not change after construction: both texture lists are private copies, and the
     * getters expose them read-only.
     */
    private final ResourceLocation id;
    private final List<ResourceLocation> maskTextures;
    private final List<ResourceLocation> slimMaskTextures;
    private final int defaultColor;
    private final float scale;
    private final boolean useAdaptiveColor;
    private final BlendMode blendMode;
    private final boolean hideOuterLayers;

    /**
     * Constructs a new SkinEffect with full configuration.
     *
     * @param id                 Unique identifier for this effect
     * @param maskTextures       List of texture resource locations for the mask
     * @param slimMaskTextures   Optional separate textures for the slim player model (null = empty list)
     * @param defaultColor       Default color applied if not overridden
     * @param scale              Scale factor
     * @param useAdaptiveColor   Whether adaptive coloring is used
     * @param blendMode          The blend mode to use:<br/>
     *                           {@link BlendMode#TRANSLUCENT} for standard transparency blending<br/>
     *                           {@link BlendMode#GLOW} for emissive effects
     * @param hideOuterLayers    Whether the outer skin layers should be hidden
     */
    public SkinEffect(ResourceLocation id,
                      List<ResourceLocation> maskTextures,
                      List<ResourceLocation> slimMaskTextures,
                      int defaultColor,
                      float scale,
                      boolean useAdaptiveColor,
                      BlendMode blendMode,
                      boolean hideOuterLayers) {
        this.id = id;
        // Copying means later changes to the caller's list do not reach this effect, including a
        // Builder reused after build(). A null maskTextures throws NullPointerException here. An
        // empty list is accepted, since only Builder.build() requires a texture.
        this.maskTextures = new ArrayList<>(maskTextures);
        // A null slim list becomes an empty list, so getSlimMaskTextures() never returns null.
        this.slimMaskTextures = slimMaskTextures != null ? new ArrayList<>(slimMaskTextures) : new ArrayList<>();
        this.defaultColor = defaultColor;
        this.scale = scale;
        this.useAdaptiveColor = useAdaptiveColor;
        this.blendMode = blendMode;
        this.hideOuterLayers = hideOuterLayers;
    }
    
    /**
     * Constructs a new SkinEffect without slim model textures.
     */
    public SkinEffect(ResourceLocation id,
                      List<ResourceLocation> maskTextures,
                      int defaultColor,
                      float scale,
                      boolean useAdaptiveColor,
                      BlendMode blendMode,
                      boolean hideOuterLayers) {
        // Delegates with an empty slim list, which gives the same result as passing null to the
        // full constructor.
        this(id, maskTextures, new ArrayList<>(), defaultColor, scale, useAdaptiveColor, blendMode, hideOuterLayers);
    }

    public ResourceLocation getId() { return id; }
    /**
     * Read-only views over the internal copies; calling add or remove on them throws
     * UnsupportedOperationException.
     */
    public List<ResourceLocation> getMaskTextures() { return Collections.unmodifiableList(maskTextures); }
    public List<ResourceLocation> getSlimMaskTextures() { return Collections.unmodifiableList(slimMaskTextures); }
    public int getDefaultColor() { return defaultColor; }
    public float getScale() { return scale; }
    public boolean isUseAdaptiveColor() { return useAdaptiveColor; }
    public BlendMode getBlendMode() { return blendMode; }
    public boolean isHideOuterLayers() { return hideOuterLayers; }

    public static Builder builder(ResourceLocation id) {
        return new Builder(id);
    }

    /**
     * Mutable builder. Textures accumulate in call order and duplicates are kept, while every
     * other setter overwrites the previous value. Fields that are never set keep the defaults
     * below.
     */
    public static class Builder {
        private final ResourceLocation id;
        private final List<ResourceLocation> maskTextures = new ArrayList<>();
        private final List<ResourceLocation> slimMaskTextures = new ArrayList<>();
        private int defaultColor = 0xFFFFFF;
        private float scale = 1.001f;
        private boolean useAdaptiveColor = false;
        private BlendMode blendMode = BlendMode.TRANSLUCENT;
        private boolean hideOuterLayers = false;

        public Builder(ResourceLocation id) {
            this.id = id;
        }

        public Builder texture(ResourceLocation texture) {
            this.maskTextures.add(texture);
            return this;
        }
        
        /**
         * Appends after any textures already added; a null list throws NullPointerException.
         */
        public Builder textures(List<ResourceLocation> textures) {
            this.maskTextures.addAll(textures);
            return this;
        }
        
        public Builder slimTexture(ResourceLocation texture) {
            this.slimMaskTextures.add(texture);
            return this;
        }
        
        public Builder slimTextures(List<ResourceLocation> textures) {
            this.slimMaskTextures.addAll(textures);
            return this;
        }

        public Builder defaultColor(int color) {
            this.defaultColor = color;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder useAdaptiveColor(boolean useAdaptiveColor) {
            this.useAdaptiveColor = useAdaptiveColor;
            return this;
        }

        public Builder blendMode(BlendMode blendMode) {
            this.blendMode = blendMode;
            return this;
        }

        public Builder hideOuterLayers(boolean hideOuterLayers) {
            this.hideOuterLayers = hideOuterLayers;
            return this;
        }

        public SkinEffect build() {
            // Only the main mask list is checked. An empty slim list is allowed and means there
            // are no separate slim textures.
            if (maskTextures.isEmpty()) {
                throw new IllegalArgumentException("SkinEffect must have at least one mask texture");
            }
            return new SkinEffect(id, maskTextures, slimMaskTextures, defaultColor, scale, useAdaptiveColor, blendMode, hideOuterLayers);
        }
    }
}
