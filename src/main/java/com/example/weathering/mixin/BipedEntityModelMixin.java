package com.example.weathering.mixin;

import com.example.weathering.WeatheringConfig;
import com.example.weathering.WeatheringDataManager;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public class BipedEntityModelMixin<T extends LivingEntity> {

    /**
     * Runs at TAIL, after the target has posed the model, so the += lines below add shake on top
     * of that pose. Either listed name may match; require = 0 lets loading continue without this
     * hook if neither does.
     */
    @Inject(method = {"setupAnim", "m_6973_"}, at = @At("TAIL"), require = 0)
    private void onSetupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch,
            CallbackInfo ci) {
        
        float snow = 0f;
        boolean layering = WeatheringConfig.get().enableLayering;
        
        // With layering on, snow is read from layer 3. Otherwise the single amount in slot 0
        // counts as snow only when the dirt type is 3.
        if (layering) {
            snow = WeatheringDataManager.getDirtLayer(entity.m_20148_(), 3); // 3 = snow layer
        } else if (WeatheringDataManager.getDirtType(entity.m_20148_()) == 3) {
            snow = WeatheringDataManager.getDirtLayer(entity.m_20148_(), 0);
        }
        
        float frost = WeatheringDataManager.getFrost(entity.m_20148_());
        
        // Treat the vanilla powder snow freezing state as strong cold
        boolean isFreezingInGame = entity.m_203117_();
        // The strongest of the three cold sources wins. The freezing flag alone gives 0.8, which
        // maps to full intensity below.
        float effectiveCold = Math.max(snow, Math.max(frost, isFreezingInGame ? 0.8f : 0f));
        
        float customShake = WeatheringDataManager.getShakeIntensity(entity.m_20148_());

        // Debug log for entity's cold state
        if (entity.m_9236_().m_5776_() && entity instanceof AbstractClientPlayer && entity.f_19797_ % 100 == 0) {
            System.out.println("[SkinWeathering Debug] Shaking check for " + entity.m_7755_().getString() + 
                " | Snow: " + snow + " | Frost: " + frost + " | EffectiveCold: " + effectiveCold + " | CustomShake: " + customShake);
        }

        // Shaking intensity comes from a custom shake value if set, otherwise from the effective cold level.
        // Shaking intensity is mapped between 0.0 and 1.0.
        float intensity = 0f;
        // Any non-negative custom value overrides cold. This includes 0, which stops shaking even
        // in strong cold.
        if (customShake >= 0f) {
            intensity = customShake;
        } else if (effectiveCold > 0.05f) {
            // Example: effectiveCold 0.275 gives (0.275 - 0.05) / 0.45 = 0.5. Anything from 0.50
            // up gives 1.0.
            intensity = Math.min(1.0f, (effectiveCold - 0.05f) / 0.45f); // Map 0.05-0.50 to 0.0-1.0
        }

        // Head, hat, body and jacket get their ZRot assigned outright below, so they are zeroed
        // here and keep no tilt once shaking stops.
        if (!WeatheringConfig.get().enableShaking || WeatheringDataManager.isShakeDisabled(entity.m_20148_()) || intensity <= 0f) {
            PlayerModel<?> model = (PlayerModel<?>) (Object) this;
            model.f_102808_.f_104205_ = 0f;
            model.f_102809_.f_104205_ = 0f;
            model.f_102810_.f_104205_ = 0f;
            model.f_103378_.f_104205_ = 0f;
            return;
        }

        // Phase advances 15 radians per tick. The 0.87 and 1.13 factors give each wave its own
        // rate, so the axes drift apart. At intensity 1 the peaks are 0.07, 0.05 and 0.035
        // radians.
        float speed = 15.0f;
        float shakeX = (float) Math.sin(ageInTicks * speed) * 0.07f * intensity;
        float shakeZ = (float) Math.cos(ageInTicks * speed * 0.87f) * 0.05f * intensity;
        float shakeY = (float) Math.sin(ageInTicks * speed * 1.13f) * 0.035f * intensity;

        PlayerModel<?> model = (PlayerModel<?>) (Object) this;

        // Apply shivering phase offsets to ZRot and XRot
        // Head and hat shiver together
        model.f_102808_.f_104205_ = shakeX;
        // XRot is added to, so the pose set by the target stays under the shake.
        model.f_102808_.f_104203_ += shakeZ;
        
        model.f_102809_.f_104205_ = shakeX;
        model.f_102809_.f_104203_ += shakeZ;

        // Torso and Jacket tremble slightly
        model.f_102810_.f_104205_ = shakeX * 0.5f;
        model.f_102810_.f_104203_ += shakeY * 0.3f;
        
        model.f_103378_.f_104205_ = shakeX * 0.5f;
        model.f_103378_.f_104203_ += shakeY * 0.3f;

        // Arms shiver: Right arm uses +shakeX, Left arm uses -shakeX
        model.f_102811_.f_104205_ += shakeX * 0.7f; // Right Arm
        model.f_102811_.f_104203_ += shakeZ * 0.5f;

        model.f_103375_.f_104205_ += shakeX * 0.7f; // Right Sleeve
        model.f_103375_.f_104203_ += shakeZ * 0.5f;

        // Opposite sign to the right side, so the arms tilt mirrored.
        model.f_102812_.f_104205_ -= shakeX * 0.7f; // Left Arm
        model.f_102812_.f_104203_ -= shakeZ * 0.5f;

        model.f_103374_.f_104205_ -= shakeX * 0.7f; // Left Sleeve
        model.f_103374_.f_104203_ -= shakeZ * 0.5f;

        // Legs shiver slightly (ZRot only)
        // Right Leg shivers
        model.f_102813_.f_104205_ += shakeY * 0.3f; // Right Leg
        model.f_103377_.f_104205_ += shakeY * 0.3f; // Right Pants

        // Left Leg shivers
        model.f_102814_.f_104205_ -= shakeY * 0.3f; // Left Leg
        model.f_103376_.f_104205_ -= shakeY * 0.3f; // Left Pants
    }
}
