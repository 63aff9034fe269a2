/*
 * Client-side wiring for the weathering visuals, which runs only on the client. Lifecycle handlers
 * on the mod bus register a config screen factory, a resource reload listener that reloads the
 * feature renderer's masks, the blood drip particle factory, and a weathering render layer for
 * players, zombies and husks. Client setup also adds onClientTick to the Forge bus, so no drips
 * appear before setup has run. Each tick it reads every player's wetness, dirt, blood and frost
 * from WeatheringDataManager and spawns drip particles with chances taken from WeatheringConfig.
 */
package com.example.weathering;

import com.example.weathering.client.BloodDripParticle;
import com.example.weathering.client.ClothConfigScreenHelper;
import com.example.weathering.client.WeatheringFeatureRenderer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = WeatheringMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class WeatheringModClient {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Register the Cloth Config screen factory; falls back to the parent screen
        // if Cloth Config cannot be used.
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> {
                    // Throwable rather than Exception is caught, so linkage errors thrown when the
                    // Cloth Config classes cannot be loaded are handled too.
                    try {
                        return ClothConfigScreenHelper.createScreen(parent);
                    } catch (Throwable t) {
                        WeatheringMod.LOGGER.warn("Cloth Config not available, config screen disabled: " + t.getMessage());
                        // Returning the parent screen makes the config button leave the player
                        // where they were.
                        return parent;
                    }
                })
        );
        // Drip particles are spawned from the client tick.
        MinecraftForge.EVENT_BUS.addListener(WeatheringModClient::onClientTick);
    }

    /**
     * Register a reload listener that reloads the weathering masks
     * whenever client resources are reloaded.
     */
    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Void is the prepared type, so the first override hands the second nothing and all
        // loading happens in the second.
        event.registerReloadListener(new SimplePreparableReloadListener<Void>() {
            @Override
            protected Void m_5944_(ResourceManager resourceManager, ProfilerFiller profilerFiller) {
                return null;
            }

            @Override
            protected void m_5787_(Void object, ResourceManager resourceManager, ProfilerFiller profilerFiller) {
                WeatheringFeatureRenderer.loadMasks(resourceManager);
            }
        });
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(WeatheringMod.BLOOD_DRIP_PARTICLE.get(), BloodDripParticle.Factory::new);
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin model has its own PlayerRenderer, so each gets its own layer instance; a null
        // renderer is skipped.
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new WeatheringFeatureRenderer<>(renderer));
            }
        }
        Object zombieResult = event.getRenderer(EntityType.f_20501_);
        // The pattern match skips the layer when the returned renderer is not of the expected
        // class.
        if (zombieResult instanceof ZombieRenderer zr)
            zr.m_115326_(new WeatheringFeatureRenderer<>(zr));
        Object huskResult = event.getRenderer(EntityType.f_20458_);
        if (huskResult instanceof HuskRenderer hr)
            hr.m_115326_(new WeatheringFeatureRenderer<>(hr));
    }

    /**
     * Client-tick particle spawner — spawns dirt, water, blood, frost particles
     * on all client-side players every tick.
     */
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases, so filtering on END spawns particles
        // once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // The loop below iterates this field, so nothing is spawned while it is null.
        if (mc.f_91073_ == null) return;

        WeatheringConfig cfg = WeatheringConfig.get();
        for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
            UUID id = player.m_20148_();

            // === RULE: Skip particles in first person unless explicitly enabled ===
            boolean isFirstPersonLocal = mc.f_91074_ != null
                    && mc.f_91074_.m_20148_().equals(id)
                    && mc.f_91066_ != null
                    && mc.f_91066_.m_92176_().m_90612_();
            // This skips all four effects for the local player, not just one.
            if (isFirstPersonLocal && !cfg.showFirstPersonParticles) continue;

            float wetness     = WeatheringDataManager.getWetness(id);
            float dirt        = WeatheringDataManager.getDirt(id);
            float blood       = WeatheringDataManager.getBlood(id);
            float frost       = WeatheringDataManager.getFrost(id);

            // Scale down particle chance significantly when in first person — drips are too close to camera
            float fpScale = isFirstPersonLocal ? 0.25f : 1.0f;

            // Each branch assigns all three coordinates, so every effect below drips from the same
            // point in a given tick.
            double dx;
            double dy;
            double dz;

            // When viewing from first person, redirect drips to appear on arm sides.
            // We offset laterally based on player yaw so drips fall from the visible arms.
            if (isFirstPersonLocal) {
                float yaw = (float) Math.toRadians(player.m_146908_());
                double sinYaw = Math.sin(yaw);
                double cosYaw = Math.cos(yaw);
                
                // Perpendicular direction to view direction (right vector)
                double vx = cosYaw;
                // With a yaw of 0, sin is 0 and cos is 1, so the lateral axis is (1, 0) and the
                // forward term (-sin, cos) is (0, 1). dx then moves by spread times side, and dz
                // moves by forwardBias.
                double vz = sinYaw;
                
                // A coin flip picks the left or right arm anew each tick.
                double side = (player.m_217043_().m_188499_() ? 1.0 : -1.0);
                double horizontalSpread = 0.58 + player.m_217043_().m_188500_() * 0.2; // ~0.58-0.78 blocks
                double forwardBias = 0.22 + player.m_217043_().m_188500_() * 0.15;   // ~0.22-0.37 blocks
                
                // Lateral offset from the perpendicular axis
                dx = player.m_20185_() + vx * horizontalSpread * side + (-sinYaw) * forwardBias;
                dz = player.m_20189_() + vz * horizontalSpread * side + cosYaw * forwardBias;
                
                // Arm-hang height: below eye level
                dy = player.m_20188_() - 0.25 - player.m_217043_().m_188500_() * 0.3;
            } else {
                // Base drip position: around the player body
                dx = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 0.55;
                dy = player.m_20188_() - 0.2 - player.m_217043_().m_188500_() * 0.7;
                dz = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 0.55;
            }

            // Levels at or below 0.35 never drip. The chance grows linearly with the level: with
            // wetness 0.8 and a wetnessDripChance of 0.05, the threshold is 0.04, and in first
            // person it is 0.01.
            if (wetness > 0.35f && player.m_217043_().m_188501_() < wetness * cfg.wetnessDripChance * fpScale)
                mc.f_91073_.m_7106_(ParticleTypes.f_123804_, dx, dy, dz, 0, 0, 0);

            if (dirt > 0.35f && player.m_217043_().m_188501_() < dirt * cfg.dirtDripChance * fpScale) {
                // Types 1, 2 and 3 select particular blocks; any other value, including 0 or an
                // unknown type, falls through to the last block.
                int dirtType = WeatheringDataManager.getDirtType(id);
                BlockState particleBlock = dirtType == 1
                        ? Blocks.f_49992_.m_49966_()
                        : dirtType == 2
                        ? Blocks.f_49994_.m_49966_()
                        : dirtType == 3
                        ? Blocks.f_50127_.m_49966_()
                        : Blocks.f_50493_.m_49966_();
                mc.f_91073_.m_7106_(new BlockParticleOption(ParticleTypes.f_123814_, particleBlock), dx, dy, dz, 0, 0, 0);
            }

            // The threshold is a fraction of the maximum: with a maximum of 20 and a threshold of
            // 0.3, bleeding starts below 6.
            boolean isLowHp = player.m_21223_() < player.m_21233_() * cfg.lowHpBleedingThreshold;
            if (blood > 0.35f || isLowHp) {
                // Low health overrides the blood level, so a clean player still bleeds at the
                // fixed low-HP chance. Otherwise the chance is squared: blood 0.6 gives 0.36 times
                // bloodDripChanceNormal, and blood 0.4 gives only 0.16 times.
                float dripChance = isLowHp ? cfg.bloodDripChanceLowHp : blood * blood * cfg.bloodDripChanceNormal;
                dripChance *= fpScale;
                if (player.m_217043_().m_188501_() < dripChance) {
                    mc.f_91073_.m_7106_(WeatheringMod.BLOOD_DRIP_PARTICLE.get(), dx, dy, dz, 0, 0, 0);
                }
            }

            // Frost follows the same rule as wetness and dirt: nothing at or below 0.35, then a
            // chance linear in the level.
            if (frost > 0.35f && player.m_217043_().m_188501_() < frost * cfg.frostDripChance * fpScale)
                mc.f_91073_.m_7106_(ParticleTypes.f_175821_, dx, dy, dz, 0, 0, 0);
        }
    }
}
