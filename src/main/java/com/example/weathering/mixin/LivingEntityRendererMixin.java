/*
 * Shrinks, and when nearly gone hides, a player's outer skin layers for the one model draw inside
 * render, then puts them back. Both injections compute the same value, the highest
 * getDynamicEffectLevel among registered effects flagged isHideOuterLayers, and act only when it
 * exceeds 0.01, so each change made before renderToBuffer is undone right after it. The saved
 * fields carry visibility from the first injection to the second on the same renderer instance, so
 * the two must run as a pair within one render call.
 */
package com.example.weathering.mixin;

import com.example.weathering.WeatheringDataManager;
import com.example.weathering.api.SkinEffect;
import com.example.weathering.api.SkinEffectRegistry;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public class LivingEntityRendererMixin {
    /**
     * Visibility of each outer part as it was before beforeModelRender changed it; read back only
     * by afterModelRender. There is one set per renderer, overwritten on each render that
     * qualifies.
     */
    @Unique private boolean savedJacket;
    @Unique private boolean savedLeftSleeve;
    @Unique private boolean savedRightSleeve;
    @Unique private boolean savedLeftPants;
    @Unique private boolean savedRightPants;
    @Unique private boolean savedHat;

    /**
     * Runs just before the renderToBuffer call; require = 0 lets loading continue if no listed
     * render method matches.
     */
    @Inject(method = {"render", "m_7380_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/EntityModel;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V"), require = 0)
    private void beforeModelRender(LivingEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci) {
        if (entity instanceof AbstractClientPlayer player) {
            // Starts at 0, so when no hiding effect is registered or none is active the maximum
            // stays 0 and the model is not touched.
            float maxLevel = 0.0f;
            for (SkinEffect effect : SkinEffectRegistry.getAll()) {
                if (effect.isHideOuterLayers()) {
                    float level = WeatheringDataManager.getDynamicEffectLevel(player.m_20148_(), effect.getId());
                    if (level > maxLevel) {
                        maxLevel = level;
                    }
                }
            }

            // This threshold must match the one in afterModelRender; if they differed, one side
            // could act without the other and leave parts shrunk or restore stale saved flags.
            if (maxLevel > 0.01f) {
                LivingEntityRenderer<?, ?> renderer = (LivingEntityRenderer<?, ?>) (Object) this;
                EntityModel<?> rawModel = renderer.m_7200_();
                if (rawModel instanceof PlayerModel<?> model) {
                    // Save original visibilities
                    this.savedJacket = model.f_103378_.f_104207_;
                    this.savedLeftSleeve = model.f_103374_.f_104207_;
                    this.savedRightSleeve = model.f_103375_.f_104207_;
                    this.savedLeftPants = model.f_103376_.f_104207_;
                    this.savedRightPants = model.f_103377_.f_104207_;
                    this.savedHat = model.f_102809_.f_104207_;

                    // Smoothly scale outer layers down to zero as maxLevel increases
                    float scaleFactor = 1.0f - maxLevel;

                    // Apply interpolated scaling and visibility
                    model.f_103378_.f_233553_ = scaleFactor; model.f_103378_.f_233554_ = scaleFactor; model.f_103378_.f_233555_ = scaleFactor;
                    model.f_103374_.f_233553_ = scaleFactor; model.f_103374_.f_233554_ = scaleFactor; model.f_103374_.f_233555_ = scaleFactor;
                    model.f_103375_.f_233553_ = scaleFactor; model.f_103375_.f_233554_ = scaleFactor; model.f_103375_.f_233555_ = scaleFactor;
                    model.f_103376_.f_233553_ = scaleFactor; model.f_103376_.f_233554_ = scaleFactor; model.f_103376_.f_233555_ = scaleFactor;
                    model.f_103377_.f_233553_ = scaleFactor; model.f_103377_.f_233554_ = scaleFactor; model.f_103377_.f_233555_ = scaleFactor;
                    model.f_102809_.f_233553_ = scaleFactor; model.f_102809_.f_233554_ = scaleFactor; model.f_102809_.f_233555_ = scaleFactor;

                    // Example: maxLevel 0.4 gives scale 0.6 and the parts stay visible; at 0.95 or
                    // above the scale is 0.05 or less and all six parts are hidden as well. A
                    // level above 1.0 makes the scale negative, which also hides them.
                    if (scaleFactor <= 0.05f) {
                        model.f_103378_.f_104207_ = false;
                        model.f_103374_.f_104207_ = false;
                        model.f_103375_.f_104207_ = false;
                        model.f_103376_.f_104207_ = false;
                        model.f_103377_.f_104207_ = false;
                        model.f_102809_.f_104207_ = false;
                    }
                }
            }
        }
    }

    /**
     * shift = AFTER places this hook right after the same renderToBuffer call, so the changes are
     * undone before render continues.
     */
    @Inject(method = {"render", "m_7380_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/EntityModel;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V", shift = At.Shift.AFTER), require = 0)
    private void afterModelRender(LivingEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci) {
        // Recomputes the maximum instead of storing it, relying on the effect levels not changing
        // between the two hooks of one call.
        if (entity instanceof AbstractClientPlayer player) {
            float maxLevel = 0.0f;
            for (SkinEffect effect : SkinEffectRegistry.getAll()) {
                if (effect.isHideOuterLayers()) {
                    float level = WeatheringDataManager.getDynamicEffectLevel(player.m_20148_(), effect.getId());
                    if (level > maxLevel) {
                        maxLevel = level;
                    }
                }
            }

            if (maxLevel > 0.01f) {
                LivingEntityRenderer<?, ?> renderer = (LivingEntityRenderer<?, ?>) (Object) this;
                EntityModel<?> rawModel = renderer.m_7200_();
                if (rawModel instanceof PlayerModel<?> model) {
                    // Restore original visibilities
                    model.f_103378_.f_104207_ = this.savedJacket;
                    model.f_103374_.f_104207_ = this.savedLeftSleeve;
                    model.f_103375_.f_104207_ = this.savedRightSleeve;
                    model.f_103376_.f_104207_ = this.savedLeftPants;
                    model.f_103377_.f_104207_ = this.savedRightPants;
                    model.f_102809_.f_104207_ = this.savedHat;

                    // Restore default scale to 1.0
                    model.f_103378_.f_233553_ = 1.0f; model.f_103378_.f_233554_ = 1.0f; model.f_103378_.f_233555_ = 1.0f;
                    model.f_103374_.f_233553_ = 1.0f; model.f_103374_.f_233554_ = 1.0f; model.f_103374_.f_233555_ = 1.0f;
                    model.f_103375_.f_233553_ = 1.0f; model.f_103375_.f_233554_ = 1.0f; model.f_103375_.f_233555_ = 1.0f;
                    model.f_103376_.f_233553_ = 1.0f; model.f_103376_.f_233554_ = 1.0f; model.f_103376_.f_233555_ = 1.0f;
                    model.f_103377_.f_233553_ = 1.0f; model.f_103377_.f_233554_ = 1.0f; model.f_103377_.f_233555_ = 1.0f;
                    model.f_102809_.f_233553_ = 1.0f; model.f_102809_.f_233554_ = 1.0f; model.f_102809_.f_233555_ = 1.0f;
                }
            }
        }
    }
}
