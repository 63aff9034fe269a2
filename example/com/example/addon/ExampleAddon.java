/*
 * Registers one glow skin effect with the weathering API when the mod is constructed. It also
 * offers a helper that sets that effect's intensity on any living entity through the effect
 * manager.
 */
package com.example.addon;

import com.example.weathering.api.SkinEffect;
import com.example.weathering.api.SkinEffectManager;
import com.example.weathering.api.SkinEffectRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.common.Mod;

/**
 * Example add-on: another mod that registers one skin effect at load and sets its intensity on an entity.
 */
@Mod(ExampleAddon.MOD_ID)
public class ExampleAddon {
    public static final String MOD_ID = "weathering_example";
    /**
     * This id is both the registry key and the key the manager stores intensities under, so
     * registration and setIntensity must use this same value.
     */
    public static final ResourceLocation GLOW = new ResourceLocation(MOD_ID, "glow");

    public ExampleAddon() {
        SkinEffectRegistry.register(SkinEffect.builder(GLOW)
                .texture(new ResourceLocation("skin_weathering", "textures/entity/textures_blood/blood_mask.png"))
                .defaultColor(0x40E0D0)
                .blendMode(SkinEffect.BlendMode.GLOW)
                .hideOuterLayers(true)
                .build());
    }

    public static void setIntensity(LivingEntity entity, float intensity) {
        SkinEffectManager.setIntensity(entity, GLOW, intensity);
    }
}
