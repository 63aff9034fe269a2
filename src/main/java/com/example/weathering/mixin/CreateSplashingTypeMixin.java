package com.example.weathering.mixin;

import com.example.weathering.WeatheringConfig;
import com.example.weathering.WeatheringDataManager;
import com.example.weathering.network.WeatheringNetworking;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The target is named by string and remap = false, so affectEntity is looked up in that class
 * exactly as written.
 */
@Mixin(targets = "com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes$SplashingType")
public class CreateSplashingTypeMixin {

    @Inject(method = "affectEntity", at = @At("TAIL"), remap = false)
    private void onAffectEntity(Entity entity, Level level, CallbackInfo ci) {
        if (level.m_5776_()) return; // Only process on Server

        if (entity instanceof LivingEntity livingEntity && livingEntity.m_6084_()) {
            UUID uuid = livingEntity.m_20148_();
            WeatheringConfig config = WeatheringConfig.get();

            float oldDirt = WeatheringDataManager.getDirt(uuid);
            float oldBlood = WeatheringDataManager.getBlood(uuid);
            float oldChar = WeatheringDataManager.getCharred(uuid);
            float oldWet = WeatheringDataManager.getWetness(uuid);

            // Only apply effects if there is actually something to clean or drench
            if (oldDirt > 0 || oldBlood > 0 || oldChar > 0 || oldWet < 1.0f) {
                // Reached only when something would change. An entity with no dirt, blood or char
                // that is already fully wet gets no writes, particles, sound or sync. Example:
                // dirt 0.10 with a wash rate of 0.30 clamps to 0, not -0.20. All four values are
                // written before the single sync at the end, so clients get them together.
                // Each of the four dirt layers is washed by the rate, as the soap wash does.
                float newDirt = 0.0f;
                for (int i = 0; i < 4; i++) {
                    float newLayer = Math.max(0.0f, WeatheringDataManager.getDirtLayer(uuid, i) - config.createDirtWashRate);
                    WeatheringDataManager.setDirtLayer(uuid, i, newLayer);
                    newDirt += newLayer;
                }
                float newBlood = Math.max(0.0f, oldBlood - config.createBloodWashRate);
                float newChar = Math.max(0.0f, oldChar - config.createCharredWashRate);
                float newWet = Math.min(1.0f, oldWet + config.createWetnessFillRate);

                // Save back to Data Manager
                WeatheringDataManager.setBlood(uuid, newBlood);
                WeatheringDataManager.setCharred(uuid, newChar);
                WeatheringDataManager.setWetness(uuid, newWet);

                // Clean masks if removed completely
                if (newDirt <= 0) WeatheringDataManager.setDirtMaskIndex(uuid, 0);
                // As with dirt, a mask index goes back to 0 only once its amount is fully gone.
                // Partial washing keeps the current pattern.
                if (newBlood <= 0) WeatheringDataManager.setBloodMaskIndex(uuid, 0);
                if (newChar <= 0) WeatheringDataManager.setCharMaskIndex(uuid, 0);
                
                // newWet can reach 0 here only if oldWet was at most 0 and the fill rate is not
                // positive. A new index in [0, 10000) is drawn only on the step from dry to wet,
                // so an ongoing soak keeps its pattern.
                if (newWet <= 0) {
                    WeatheringDataManager.setWetMaskIndex(uuid, 0);
                } else if (oldWet <= 0 && newWet > 0) {
                    // Fresh activation of wetness - assign a random mask variant seed
                    WeatheringDataManager.setWetMaskIndex(uuid, livingEntity.m_217043_().m_188503_(10000));
                }

                // Add water particle visuals on server
                if (level instanceof ServerLevel serverLevel) {
                    // Send water splash burst at the entity's chest
                    serverLevel.m_8767_(
                            ParticleTypes.f_123769_,
                            livingEntity.m_20185_(),
                            livingEntity.m_20186_() + 0.7,
                            livingEntity.m_20189_(),
                            14, // particle count
                            0.25, 0.45, 0.25, // xyz spread
                            0.15 // speed
                    );

                    // Occasional extra particles
                    if (level.m_213780_().m_188501_() < 0.35f) {
                        // Each extra effect rolls independently on every call: about 35% here, 30%
                        // for the next burst and 12% for the sound.
                        serverLevel.m_8767_(
                                ParticleTypes.f_123796_,
                                livingEntity.m_20185_(),
                                livingEntity.m_20186_() + 0.8,
                                livingEntity.m_20189_(),
                                2,
                                0.15, 0.3, 0.15,
                                0.1
                        );
                    }

                    if (level.m_213780_().m_188501_() < 0.30f) {
                        serverLevel.m_8767_(
                                ParticleTypes.f_123795_,
                                livingEntity.m_20185_(),
                                livingEntity.m_20186_() + 0.5,
                                livingEntity.m_20189_(),
                                3,
                                0.2, 0.3, 0.2,
                                0.08
                        );
                    }

                    // Occasionally play a soft water sound
                    if (level.m_213780_().m_188501_() < 0.12f) {
                        // A null player means no nearby listener is left out.
                        serverLevel.m_6263_(
                                null,
                                livingEntity.m_20185_(),
                                livingEntity.m_20186_(),
                                livingEntity.m_20189_(),
                                SoundEvents.f_11917_,
                                SoundSource.NEUTRAL,
                                0.35f, 1.3f
                        );
                    }
                }

                // Sync layer state to clients
                WeatheringNetworking.syncToClients(livingEntity);
            }
        }
    }
}
