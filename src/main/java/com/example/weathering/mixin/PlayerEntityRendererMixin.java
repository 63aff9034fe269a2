/*
 * Adds weathering overlays (charred, wet, frost, dirt, blood and each registered SkinEffect) to
 * the arms that PlayerRenderer's hand-rendering methods draw. The right- and left-hand hooks run
 * after each hand is drawn. They pass the model's arm and sleeve parts to one shared routine,
 * which reads per-player levels and mask seeds by UUID from WeatheringDataManager, skin colors
 * from SkinColorCache and toggles from WeatheringConfig. A third hook inside renderHand hides both
 * sleeves when a registered effect flagged to hide outer layers is above 0.05. The dirt passes
 * also record per-key peak levels in the shared MAX_DIRT_LEVELS map and read color transitions
 * from LAYER_TRANSITIONS.
 */
package com.example.weathering.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public class PlayerEntityRendererMixin {

    // --- Right Arm ---

    @Inject(method = {"renderRightHand", "m_117770_"}, at = @At("TAIL"), require = 0)
    private void onRenderRightHand(PoseStack poseStack, MultiBufferSource vertexConsumers, int light, AbstractClientPlayer player, CallbackInfo ci) {
        // At runtime this is the renderer itself; the cast goes through Object because the
        // compiler sees the two classes as unrelated. The injection lists two method names so
        // either form is matched, and require = 0 lets the mixin apply even when neither is found.
        PlayerRenderer renderer = (PlayerRenderer) (Object) this;
        
        PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
        // Runs at TAIL, after the hand itself is drawn, so the overlays land on top of it. The arm
        // field passed here is the one renderArmLayer compares against to recognise the right arm.
        renderWeatheringArm(poseStack, vertexConsumers, light, player, model.f_102811_, model.f_103375_);
    }

    // --- Left Arm ---

    @Inject(method = {"renderLeftHand", "m_117813_"}, at = @At("TAIL"), require = 0)
    private void onRenderLeftHand(PoseStack poseStack, MultiBufferSource vertexConsumers, int light, AbstractClientPlayer player, CallbackInfo ci) {
        PlayerRenderer renderer = (PlayerRenderer) (Object) this;

        PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
        // Same steps as the right-hand hook but with the left arm and its sleeve; the dirt helpers
        // see this arm as not right and give it part offset 41.
        renderWeatheringArm(poseStack, vertexConsumers, light, player, model.f_102812_, model.f_103374_);
    }

    // --- Both Arms ---

    /**
     * Runs in renderHand right after setModelProperties, which shows the skin parts again, so the
     * sleeves stay hidden while they are drawn.
     */
    @Inject(method = {"renderHand", "m_117775_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/player/PlayerRenderer;m_117818_(Lnet/minecraft/client/player/AbstractClientPlayer;)V", shift = At.Shift.AFTER), require = 0)
    private void hideSleeves(PoseStack poseStack, MultiBufferSource vertexConsumers, int light, AbstractClientPlayer player, ModelPart arm, ModelPart sleeve, CallbackInfo ci) {
        // Both sleeves are handled inside the helper, whichever arm and sleeve pair the hook
        // received.
        hideSleeveIfNeeded(player);
    }

    /**
     * Takes the highest level among registered effects flagged to hide outer layers; effects
     * without the flag are never queried. Example: flagged effects at 0.03 and 0.2 give maxLevel
     * 0.2, so both sleeves are hidden; with only the 0.03 effect nothing changes.
     */
    @Unique
    private void hideSleeveIfNeeded(AbstractClientPlayer player) {
        // Check generic effects
        float maxLevel = 0;
        for (com.example.weathering.api.SkinEffect effect : com.example.weathering.api.SkinEffectRegistry.getAll()) {
            if (effect.isHideOuterLayers()) {
                float level = com.example.weathering.WeatheringDataManager.getDynamicEffectLevel(player.m_20148_(), effect.getId());
                if (level > maxLevel) maxLevel = level;
            }
        }
        
        // Strictly above 0.05, a higher bar than the 0.01 the drawing passes use, so a faint
        // effect can be drawn while the sleeves stay visible.
        if (maxLevel > 0.05f) {
            PlayerRenderer renderer = (PlayerRenderer) (Object) this;
            PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
            // Both sleeve parts of the shared model are changed, not only the one belonging to the
            // hand being drawn.
            model.f_103375_.f_104207_ = false;
            model.f_103374_.f_104207_ = false;
        }
    }
    
    /**
     * Draws the overlays from the inside out: charred 1.001, wet 1.002, frost 1.003, dirt 1.0041
     * up to 1.005, blood 1.0055, then each dynamic effect at its own scale. Each pass scales arm
     * and sleeve up a little so it sits just outside the one before, then resets them to 1.0, not to
     * a saved value. The parts belong to the shared player model, so a scale left in place would
     * carry into later draws.
     */
    @Unique
    private void renderWeatheringArm(com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource vertexConsumers, 
                                     int light, AbstractClientPlayer player, ModelPart arm, ModelPart sleeve) {
        
        // Blood, wetness, charred and frost levels are read up front; dirt and dynamic effect
        // levels are fetched later inside their own passes.
        java.util.UUID uuid = player.m_20148_();
        
        float bloodLevel = com.example.weathering.WeatheringDataManager.getBlood(uuid);
        float wetLevel = com.example.weathering.WeatheringDataManager.getWetness(uuid);
        float charLevel = com.example.weathering.WeatheringDataManager.getCharred(uuid);
        float frostLevel = com.example.weathering.WeatheringDataManager.getFrost(uuid);
        
        // Skin colors feed adaptive blood, adaptive dynamic effects and the dirt color helpers.
        // Config is read once so every pass in this call sees the same settings.
        com.example.weathering.client.SkinColorCache.ColorData colors = com.example.weathering.client.SkinColorCache.getColors(player.m_108560_());
        com.example.weathering.WeatheringConfig config = com.example.weathering.WeatheringConfig.get();

        // 0. CHARRED (Bottom Layer)
        if (charLevel > 0.01f && config.showCharred && !com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.isEmpty()) {
            int charSeed = com.example.weathering.WeatheringDataManager.getCharMaskIndex(uuid);
            // Math.abs plus modulo maps any stored seed onto a mask index, e.g. seed -7 with 3
            // masks gives 7 % 3 = 1. The isEmpty check above keeps the modulo from dividing by
            // zero.
            int charIndex = Math.abs(charSeed) % com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.size();
            net.minecraft.resources.ResourceLocation selectedChar = com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.get(charIndex);
            
            // Near-black tint with the char level used directly as alpha, so a level of 0.5 draws
            // the mask half opaque.
            float r = 0.06f, g = 0.06f, b = 0.06f;
            
            arm.f_233553_ = 1.001f; arm.f_233554_ = 1.001f; arm.f_233555_ = 1.001f;
            sleeve.f_233553_ = 1.001f; sleeve.f_233554_ = 1.001f; sleeve.f_233555_ = 1.001f;
            
            // Each pass asks for a buffer whose render type is built from its own mask, so passes
            // with different masks go to different buffers.
            com.mojang.blaze3d.vertex.VertexConsumer charBuffer = vertexConsumers.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(selectedChar));
            arm.m_104306_(poseStack, charBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, r, g, b, charLevel);
            sleeve.m_104306_(poseStack, charBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, r, g, b, charLevel);
            
            arm.f_233553_ = 1.0f; arm.f_233554_ = 1.0f; arm.f_233555_ = 1.0f;
            sleeve.f_233553_ = 1.0f; sleeve.f_233554_ = 1.0f; sleeve.f_233555_ = 1.0f;
        }

        // 1. WETNESS (On Top of Charred)
        if (wetLevel > 0.01f && config.showWetness && !com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.isEmpty()) {
            // Wetness has its own mask seed, so its mask can differ from the charred one even
            // though both pick from DIRT_MASKS.
            int wetSeed = com.example.weathering.WeatheringDataManager.getWetMaskIndex(uuid);
            int wetIndex = Math.abs(wetSeed) % com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.size();
            net.minecraft.resources.ResourceLocation selectedWet = com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.get(wetIndex);
            
            float r = 0.20f, g = 0.22f, b = 0.26f; // Grayish blue tint visible on skin
            // Alpha is scaled down: a full wet level of 1.0 draws at 0.45, and a level of 0.8
            // draws at 0.36.
            float alpha = wetLevel * 0.45f;

            arm.f_233553_ = 1.002f; arm.f_233554_ = 1.002f; arm.f_233555_ = 1.002f;
            sleeve.f_233553_ = 1.002f; sleeve.f_233554_ = 1.002f; sleeve.f_233555_ = 1.002f;
            
            com.mojang.blaze3d.vertex.VertexConsumer wetBuffer = vertexConsumers.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(selectedWet));
            arm.m_104306_(poseStack, wetBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, r, g, b, alpha);
            sleeve.m_104306_(poseStack, wetBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, r, g, b, alpha);
            
            arm.f_233553_ = 1.0f; arm.f_233554_ = 1.0f; arm.f_233555_ = 1.0f;
            sleeve.f_233553_ = 1.0f; sleeve.f_233554_ = 1.0f; sleeve.f_233555_ = 1.0f;
        }

        // 2. FROST (On Top of Wetness)
        if (frostLevel > 0.01f && config.showFrost && !com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.isEmpty()) {
            int frostSeed = com.example.weathering.WeatheringDataManager.getFrostMaskIndex(uuid);
            int frostIndex = Math.abs(frostSeed) % com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.size();
            net.minecraft.resources.ResourceLocation selectedFrost = com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.get(frostIndex);
            
            float r = 0.88f, g = 0.96f, b = 1.0f; // Icy blue
            // Frost gets a higher cap than wetness: level 0.5 gives alpha 0.425, and level 1.0
            // gives 0.85.
            float alpha = frostLevel * 0.85f;

            arm.f_233553_ = 1.003f; arm.f_233554_ = 1.003f; arm.f_233555_ = 1.003f;
            sleeve.f_233553_ = 1.003f; sleeve.f_233554_ = 1.003f; sleeve.f_233555_ = 1.003f;
            
            com.mojang.blaze3d.vertex.VertexConsumer frostBuffer = vertexConsumers.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(selectedFrost));
            arm.m_104306_(poseStack, frostBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, r, g, b, alpha);
            sleeve.m_104306_(poseStack, frostBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, r, g, b, alpha);
            
            arm.f_233553_ = 1.0f; arm.f_233554_ = 1.0f; arm.f_233555_ = 1.0f;
            sleeve.f_233553_ = 1.0f; sleeve.f_233554_ = 1.0f; sleeve.f_233555_ = 1.0f;
        }

        // 3. DIRT (On Top of Frost)
        if (config.showDirt) {
            // Dirt has no overall level check here; each mode tests its own levels below. The
            // model is passed on so the helpers can tell the right arm from the left.
            PlayerRenderer renderer = (PlayerRenderer) (Object) this;
            PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();

            if (!config.enableLayering) {
                int activeType = com.example.weathering.WeatheringDataManager.getDirtType(uuid);
                // Sums the four dirt layers and clamps to 1, e.g. 0.4 + 0.3 + 0.5 + 0 = 1.2
                // becomes 1.0. The combined level is drawn once, in the color of the type
                // getDirtType returns.
                float totalLevel = 0f;
                for (int i = 0; i < 4; i++) {
                    totalLevel += com.example.weathering.WeatheringDataManager.getDirtLayer(uuid, i);
                }
                totalLevel = Math.min(1.0f, totalLevel);
                
                if (totalLevel > 0.01f) {
                    renderArmLayerSingle(activeType, totalLevel, uuid, player, model, arm, sleeve, poseStack, vertexConsumers, light, config, colors);
                }
            } else {
                // Multi-layer dirt
                for (int i = 0; i < 4; i++) {
                    // Layers are drawn in the order getLayerOrder gives. The loop index, not the
                    // layer type, sets each pass's scale, so the fourth layer in that order sits
                    // outermost.
                    int layerType = com.example.weathering.WeatheringDataManager.getLayerOrder(uuid, i);
                    renderArmLayer(layerType, i, uuid, player, model, arm, sleeve, poseStack, vertexConsumers, light, config, colors);
                }
            }
        }

        // 4. BLOOD (On Top of Dirt)
        if (bloodLevel > 0.01f && config.showBlood && !com.example.weathering.client.WeatheringFeatureRenderer.BLOOD_MASKS.isEmpty()) {
            int bloodSeed = com.example.weathering.WeatheringDataManager.getBloodMaskIndex(uuid);
            int bloodIndex = Math.abs(bloodSeed) % com.example.weathering.client.WeatheringFeatureRenderer.BLOOD_MASKS.size();
            net.minecraft.resources.ResourceLocation selectedBlood = com.example.weathering.client.WeatheringFeatureRenderer.BLOOD_MASKS.get(bloodIndex);
            
            // Color Calculation
            float bR, bG, bB;
            // Masks off all bits above the low 24, then splits the rest into channels, e.g.
            // 0x8B0000 gives red 139 / 255 ≈ 0.545 with zero green and blue.
            int hex = config.customBloodColor & 0xFFFFFF;
            float customR = ((hex >> 16) & 0xFF) / 255.0f;
            float customG = ((hex >> 8) & 0xFF) / 255.0f;
            float customB = (hex & 0xFF) / 255.0f;

            if (config.useAdaptiveBlood) {
                // Weights the skin color by 0.299, 0.587 and 0.114 to get a brightness, then
                // scales the blood color by 1.5 times that, capped at 1. Skin 0.8, 0.6, 0.5 gives
                // 0.648 and a multiplier of 0.973, so red 0.545 becomes about 0.530; darker skin
                // darkens the blood further.
                float skinBrightnessFactor = (0.299f * colors.r + 0.587f * colors.g + 0.114f * colors.b);
                // Brightness boost 1.5 for Blood
                bR = Math.min(1.0f, customR * (skinBrightnessFactor * 1.5f));
                bG = Math.min(1.0f, customG * (skinBrightnessFactor * 1.5f));
                bB = Math.min(1.0f, customB * (skinBrightnessFactor * 1.5f));
            } else {
                bR = customR;
                bG = customG;
                bB = customB;
            }
            
            // Offset 1.0055 to render on top of expanded dirt, whose top layer, at render order
            // index 3, has 1.004 + 3 × 0.0003 + 0.0001 = 1.005.
            arm.f_233553_ = 1.0055f; arm.f_233554_ = 1.0055f; arm.f_233555_ = 1.0055f;
            sleeve.f_233553_ = 1.0055f; sleeve.f_233554_ = 1.0055f; sleeve.f_233555_ = 1.0055f;
            
            com.mojang.blaze3d.vertex.VertexConsumer bloodBuffer = vertexConsumers.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(selectedBlood));
            // Blood alpha is the raw blood level with no extra factor, unlike the wetness and
            // frost passes.
            arm.m_104306_(poseStack, bloodBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, bR, bG, bB, bloodLevel);
            sleeve.m_104306_(poseStack, bloodBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, bR, bG, bB, bloodLevel);
            
            arm.f_233553_ = 1.0f; arm.f_233554_ = 1.0f; arm.f_233555_ = 1.0f;
            sleeve.f_233553_ = 1.0f; sleeve.f_233554_ = 1.0f; sleeve.f_233555_ = 1.0f;
        }

        // --- Generic Dynamic Effects ---
        for (com.example.weathering.api.SkinEffect effect : com.example.weathering.api.SkinEffectRegistry.getAll()) {
            // Runs for every registered effect with no config toggle; only a level above 0.01
            // decides whether it is drawn.
            float level = com.example.weathering.WeatheringDataManager.getDynamicEffectLevel(uuid, effect.getId());
            if (level > 0.01f) {
                int seed = com.example.weathering.WeatheringDataManager.getDynamicEffectMask(uuid, effect.getId());
                List<net.minecraft.resources.ResourceLocation> textures = effect.getMaskTextures();
                
                // Check Slim Model
                if ("slim".equals(player.m_108564_()) && effect.getSlimMaskTextures() != null && !effect.getSlimMaskTextures().isEmpty()) {
                    // Slim textures replace the normal list only when the player's model string
                    // equals "slim" and the slim list has entries; otherwise the normal list
                    // stays, even when it is empty.
                    textures = effect.getSlimMaskTextures();
                }
                
                // WHITE_TEXTURE is used when the chosen list is null or empty. The effect is then
                // drawn as a plain tint, and the seed-modulo pick is skipped.
                net.minecraft.resources.ResourceLocation texture = com.example.weathering.client.WeatheringFeatureRenderer.WHITE_TEXTURE;
                if (textures != null && !textures.isEmpty()) {
                    int index = Math.abs(seed) % textures.size();
                    texture = textures.get(index);
                }

                float r, g, b;
                // Uses the same luminance weights and 1.5 boost as adaptive blood, but starts from
                // the effect's default color instead of the config's blood color.
                if (effect.isUseAdaptiveColor()) {
                    float skinBrightnessFactor = (0.299f * colors.r + 0.587f * colors.g + 0.114f * colors.b);
                    int hex = effect.getDefaultColor() & 0xFFFFFF; // Use default color as base
                    float customR = ((hex >> 16) & 0xFF) / 255.0f;
                    float customG = ((hex >> 8) & 0xFF) / 255.0f;
                    float customB = (hex & 0xFF) / 255.0f;
                    
                    // Apply brightness boost
                    r = Math.min(1.0f, customR * (skinBrightnessFactor * 1.5f));
                    g = Math.min(1.0f, customG * (skinBrightnessFactor * 1.5f));
                    b = Math.min(1.0f, customB * (skinBrightnessFactor * 1.5f));
                } else {
                    int hex = effect.getDefaultColor() & 0xFFFFFF;
                    r = ((hex >> 16) & 0xFF) / 255.0f;
                    g = ((hex >> 8) & 0xFF) / 255.0f;
                    b = (hex & 0xFF) / 255.0f;
                }

                net.minecraft.client.renderer.RenderType renderType;
                // GLOW picks a different RenderType factory from every other pass in this class;
                // any other blend mode uses the one the built-in overlays use.
                if (effect.getBlendMode() == com.example.weathering.api.SkinEffect.BlendMode.GLOW) {
                    renderType = net.minecraft.client.renderer.RenderType.m_110488_(texture);
                } else {
                    renderType = net.minecraft.client.renderer.RenderType.m_110473_(texture); 
                }

                // Unlike the built-in passes, the effect supplies its own scale and it is applied
                // as is. Where an effect sits relative to the layers below therefore depends on
                // the value it reports.
                float sc = effect.getScale();
                arm.f_233553_ = sc; arm.f_233554_ = sc; arm.f_233555_ = sc;
                sleeve.f_233553_ = sc; sleeve.f_233554_ = sc; sleeve.f_233555_ = sc;
                
                com.mojang.blaze3d.vertex.VertexConsumer effectBuffer = vertexConsumers.m_6299_(renderType);
                arm.m_104306_(poseStack, effectBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, r, g, b, level);
                sleeve.m_104306_(poseStack, effectBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, r, g, b, level);
                
                arm.f_233553_ = 1.0f; arm.f_233554_ = 1.0f; arm.f_233555_ = 1.0f;
                sleeve.f_233553_ = 1.0f; sleeve.f_233554_ = 1.0f; sleeve.f_233555_ = 1.0f;
            }
        }
    }

    // Render logic for a single dirt layer (Multi-Layer mode)
    @Unique
    private void renderArmLayer(int layerType, int renderOrderIndex, java.util.UUID uuid, AbstractClientPlayer player, 
                                PlayerModel<AbstractClientPlayer> model, ModelPart arm, ModelPart sleeve,
                                com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource vertexConsumers, 
                                int light, com.example.weathering.WeatheringConfig config, com.example.weathering.client.SkinColorCache.ColorData colors) {
        
        // Draws one dirt layer at the depth given by renderOrderIndex. It reads the layer's level
        // and seed, updates the shared peak for this layer, derives a wash ratio, and takes the
        // color from the adaptive helper or a running transition. It then varies the color per arm
        // and draws either four staged masks or a single mask. The enableLayering ternaries select
        // index 0 when layering is off.
        float layerLevel = com.example.weathering.WeatheringDataManager.getDirtLayer(uuid, config.enableLayering ? layerType : 0);
        // Layers at or below 0.01 draw nothing and leave the peak map untouched, because the
        // return comes before compute.
        if (layerLevel <= 0.01f) return;

        int layerSeed = com.example.weathering.WeatheringDataManager.getDirtLayerMask(uuid, config.enableLayering ? layerType : 0);

        // Calculate Normalized Wash Ratio
        String maxLevelKey = uuid.toString() + "_" + (config.enableLayering ? layerType : 0);
        // Keeps the highest level seen under this key in the shared map: a stored 0.6 with a
        // current 0.3 stays 0.6, while a current 0.7 replaces it. compute returns the stored peak
        // after the update.
        float maxLevel = com.example.weathering.client.WeatheringFeatureRenderer.MAX_DIRT_LEVELS.compute(maxLevelKey, (k, currentMax) -> {
            if (currentMax == null || layerLevel > currentMax) return layerLevel;
            return currentMax;
        });
        
        float washRatio = 1.0f;
        if (maxLevel > 0.01f) {
            // The ratio shows how far the level has fallen from its peak, e.g. 0.3 against a peak
            // of 0.6 gives 0.5.
            washRatio = layerLevel / maxLevel;
        }

        float r, g, b;
        com.example.weathering.client.WeatheringFeatureRenderer.AdaptiveColor finalColors = com.example.weathering.client.WeatheringFeatureRenderer.calculateAdaptiveDirtColor(
            layerType,
            com.example.weathering.WeatheringDataManager.getLayerBiomeType(uuid, layerType),
            colors.skinLuminance,
            colors.r,
            colors.g,
            colors.b
        );
        r = finalColors.r;
        g = finalColors.g;
        b = finalColors.b;

        String transitionKey = uuid.toString() + "_" + (config.enableLayering ? layerType : 0) + (config.enableLayering ? "_multi" : "_single");
        com.example.weathering.client.WeatheringFeatureRenderer.ColorTransitionState transition = com.example.weathering.client.WeatheringFeatureRenderer.LAYER_TRANSITIONS.get(transitionKey);
        // A running transition for this key replaces the adaptive color entirely. The key ends in
        // _multi or _single, so each mode keeps separate entries.
        if (transition != null) { r = transition.currentR; g = transition.currentG; b = transition.currentB; }

        // Generate color variation for this specific arm part of this layer
        boolean isRight = (arm == model.f_102811_);
        // Compared by identity with the model's right-arm part, so only the part from the
        // right-hand hook gets offset 53 and every other part gets 41. This gives each arm its own
        // factor from the same seed.
        int offset = isRight ? 53 : 41; 
        float factor = com.example.weathering.client.WeatheringFeatureRenderer.getPartFactor(layerSeed, offset);

        // Clamps after scaling so each channel stays between 0 and 1, e.g. red 0.6 with factor 1.8
        // gives 1.08, which is cut to 1.0.
        float vr = Math.max(0f, Math.min(1.0f, r * factor));
        float vg = Math.max(0f, Math.min(1.0f, g * factor));
        float vb = Math.max(0f, Math.min(1.0f, b * factor));

        // Scale Calculation
        // Base offset 1.004 + layer separation + small diff 0.0001 to prevent Z-fighting
        float layerScale = 1.004f + (renderOrderIndex * 0.0003f) + 0.0001f;

            // Apply scale
            arm.f_233553_ = layerScale; arm.f_233554_ = layerScale; arm.f_233555_ = layerScale;
            // Layer scales step by 0.0003: order indexes 0 to 3 give 1.0041, 1.0044, 1.0047 and
            // 1.005, all between frost at 1.003 and blood at 1.0055.
            sleeve.f_233553_ = layerScale; sleeve.f_233554_ = layerScale; sleeve.f_233555_ = layerScale;

            // Sequential mode builds the layer from the four stage masks of one group, picked by
            // the layer seed, so heavier dirt shows more stages. Otherwise a single mask from
            // DIRT_MASKS is drawn.
            if (config.sequentialDirt && !com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASK_GROUPS.isEmpty()) {
                // Sequential Rendering (Solid vs Wash masks) for Multi-Layer
                int groupIndex = Math.abs(layerSeed) % com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASK_GROUPS.size();
                com.example.weathering.client.WeatheringFeatureRenderer.DirtMaskGroup group = com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASK_GROUPS.get(groupIndex);
                
                for (int i = 0; i < 4; i++) {
                    // Stage i covers the peak range from i × 0.25 to i × 0.25 + 0.25 and fades in
                    // linearly across it. A peak of 0.6 gives stage alphas 1, 1, 0.4 and 0; with a
                    // wash ratio of 0.5 they become 0.5, 0.5, 0.2 and 0, and the last is skipped
                    // by the 0.01 check.
                    float start = i * 0.25f;
                    float end = start + 0.25f;
                    float stageAlpha = 0.0f;
                    
                    if (maxLevel <= start) stageAlpha = 0.0f;
                    else if (maxLevel >= end) stageAlpha = 1.0f;
                    else stageAlpha = (maxLevel - start) / 0.25f;
                    
                    // Stages follow the peak, not the current level, so washing lowers the alpha
                    // of every stage already reached instead of dropping the outer ones.
                    stageAlpha *= washRatio;

                    if (stageAlpha > 0.01f) {
                        // getStage takes 1 to 4, hence i + 1.
                        net.minecraft.resources.ResourceLocation stageTex = group.getStage(i + 1); // 1-indexed
                        com.mojang.blaze3d.vertex.VertexConsumer dirtBuffer = vertexConsumers.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(stageTex));
                        arm.m_104306_(poseStack, dirtBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, vr, vg, vb, stageAlpha);
                        sleeve.m_104306_(poseStack, dirtBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, vr, vg, vb, stageAlpha);
                    }
                }
            } else if (!com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.isEmpty()) {
                // Single Mask (Uniform Transparency) for Multi-Layer - Wash ratio applies naturally via layerLevel
                int dirtIndex = Math.abs(layerSeed) % com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.size();
                net.minecraft.resources.ResourceLocation selectedDirt = com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.get(dirtIndex);
                
                com.mojang.blaze3d.vertex.VertexConsumer dirtBuffer = vertexConsumers.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(selectedDirt));
                // Here the alpha is the current layer level itself, so washing fades the mask
                // directly and the peak plays no part.
                arm.m_104306_(poseStack, dirtBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, vr, vg, vb, layerLevel);
                sleeve.m_104306_(poseStack, dirtBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, vr, vg, vb, layerLevel);
            }

            // Restore Scale immediately
            arm.f_233553_ = 1.0f; arm.f_233554_ = 1.0f; arm.f_233555_ = 1.0f;
            sleeve.f_233553_ = 1.0f; sleeve.f_233554_ = 1.0f; sleeve.f_233555_ = 1.0f;
    }

    // Render logic for Single-Layer Dirt mode
    @Unique
    private void renderArmLayerSingle(int activeType, float totalLevel, java.util.UUID uuid, AbstractClientPlayer player, 
                                      PlayerModel<AbstractClientPlayer> model, ModelPart arm, ModelPart sleeve,
                                      com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource vertexConsumers, 
                                      int light, com.example.weathering.WeatheringConfig config, com.example.weathering.client.SkinColorCache.ColorData colors) {
        
        // Draws the summed dirt as one layer at the fixed scale 1.0041, the same scale as order
        // index 0 in layered mode. Seed and mask come from layer 0 and the color from activeType.
        // The peak is stored under its own _single_max key, so it never mixes with layer 0's peak
        // from layered mode.
        int layerSeed = com.example.weathering.WeatheringDataManager.getDirtLayerMask(uuid, 0);

        // Calculate Normalized Wash Ratio
        String maxLevelKey = uuid.toString() + "_0_single_max";
        // Same peak update as layered mode, but applied to the clamped total, so the stored peak
        // never exceeds 1.0.
        float maxLevel = com.example.weathering.client.WeatheringFeatureRenderer.MAX_DIRT_LEVELS.compute(maxLevelKey, (k, currentMax) -> {
            if (currentMax == null || totalLevel > currentMax) return totalLevel;
            return currentMax;
        });

        float washRatio = 1.0f;
        if (maxLevel > 0.01f) {
            washRatio = totalLevel / maxLevel;
        }

        float r, g, b;
        // The color follows activeType while the mask seed stays on layer 0, so a change of active
        // type recolors the dirt without moving its mask.
        com.example.weathering.client.WeatheringFeatureRenderer.AdaptiveColor finalColors = com.example.weathering.client.WeatheringFeatureRenderer.calculateAdaptiveDirtColor(
            activeType,
            com.example.weathering.WeatheringDataManager.getLayerBiomeType(uuid, activeType),
            colors.skinLuminance,
            colors.r,
            colors.g,
            colors.b
        );
        r = finalColors.r;
        g = finalColors.g;
        b = finalColors.b;

        // Single mode uses one transition key per player, whatever the active type is.
        String transitionKey = uuid.toString() + "_0_single";
        com.example.weathering.client.WeatheringFeatureRenderer.ColorTransitionState transition = com.example.weathering.client.WeatheringFeatureRenderer.LAYER_TRANSITIONS.get(transitionKey);
        if (transition != null) { r = transition.currentR; g = transition.currentG; b = transition.currentB; }

        boolean isRight = (arm == model.f_102811_);
        int offset = isRight ? 53 : 41; 
        // Same per-arm factor as layered mode: 53 for the right arm, 41 for any other part.
        float factor = com.example.weathering.client.WeatheringFeatureRenderer.getPartFactor(layerSeed, offset);

        float vr = Math.max(0f, Math.min(1.0f, r * factor));
        float vg = Math.max(0f, Math.min(1.0f, g * factor));
        float vb = Math.max(0f, Math.min(1.0f, b * factor));

        // Scale Calculation
        float layerScale = 1.0041f;
        
        // Apply scale
        arm.f_233553_ = layerScale; arm.f_233554_ = layerScale; arm.f_233555_ = layerScale;
        sleeve.f_233553_ = layerScale; sleeve.f_233554_ = layerScale; sleeve.f_233555_ = layerScale;

        if (config.sequentialDirt && !com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASK_GROUPS.isEmpty()) {
                // Sequential Rendering (Solid vs Wash masks)
                int groupIndex = Math.abs(layerSeed) % com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASK_GROUPS.size();
                com.example.weathering.client.WeatheringFeatureRenderer.DirtMaskGroup group = com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASK_GROUPS.get(groupIndex);
                
                // Same staged fade as layered mode, driven by the total's peak and its wash ratio.
                for (int i = 0; i < 4; i++) {
                    float start = i * 0.25f;
                    float end = start + 0.25f;
                    float stageAlpha = 0.0f;
                    
                    if (maxLevel <= start) stageAlpha = 0.0f;
                    else if (maxLevel >= end) stageAlpha = 1.0f;
                    else stageAlpha = (maxLevel - start) / 0.25f;
                    
                    stageAlpha *= washRatio;

                    if (stageAlpha > 0.01f) {
                        net.minecraft.resources.ResourceLocation stageTex = group.getStage(i + 1); // 1-indexed
                        com.mojang.blaze3d.vertex.VertexConsumer dirtBuffer = vertexConsumers.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(stageTex));
                        arm.m_104306_(poseStack, dirtBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, vr, vg, vb, stageAlpha);
                        sleeve.m_104306_(poseStack, dirtBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, vr, vg, vb, stageAlpha);
                    }
                }
            } else if (!com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.isEmpty()) {
                // Single Mask (Uniform Transparency)
                   int dirtIndex = Math.abs(layerSeed) % com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.size();
                net.minecraft.resources.ResourceLocation selectedDirt = com.example.weathering.client.WeatheringFeatureRenderer.DIRT_MASKS.get(dirtIndex);
                
                com.mojang.blaze3d.vertex.VertexConsumer dirtBuffer = vertexConsumers.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(selectedDirt));
                // Alpha is the clamped total, so it is at most 1.0.
                arm.m_104306_(poseStack, dirtBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, vr, vg, vb, totalLevel);
                sleeve.m_104306_(poseStack, dirtBuffer, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, vr, vg, vb, totalLevel);
            }

            // Restore Scale immediately
            arm.f_233553_ = 1.0f; arm.f_233554_ = 1.0f; arm.f_233555_ = 1.0f;
            sleeve.f_233553_ = 1.0f; sleeve.f_233554_ = 1.0f; sleeve.f_233555_ = 1.0f;
    }
}
