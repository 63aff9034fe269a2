/*
 * Tracks per-entity dirt, blood and wash state and keeps clients in step with it, reacting to
 * server events: respawn, logout, login, tracking, zombie spawns, soap use and damage. Each
 * handler reads or writes values in WeatheringDataManager keyed by entity UUID. After a change,
 * the handler pushes the new state through WeatheringNetworking.syncToClients, so the order is
 * always write first, then sync. Washing is started by setting a countdown in
 * WeatheringServerTicker.WASHING_TIMERS, which that ticker then runs. Operator commands let a
 * player set or clear their own state and tune the shared config, which the rate commands save to
 * disk.
 */
package com.example.weathering;

import com.example.weathering.network.WeatheringNetworking;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(WeatheringMod.MOD_ID)
public class WeatheringMod {
    /**
     * Serves as both the registry namespace for the particle and the logger name.
     */
    public static final String MOD_ID = "skin_weathering";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * A deferred register only fills the particle registry once it is attached to the mod bus in
     * the constructor. Entries added after that point would miss registration.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES = 
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MOD_ID);
            
    /**
     * Registered under the mod namespace as "blood_drip". Callers must resolve it through the
     * RegistryObject, and only after registration has run.
     */
    public static final RegistryObject<SimpleParticleType> BLOOD_DRIP_PARTICLE =
            PARTICLES.register("blood_drip", () -> new SimpleParticleType(false));

    public WeatheringMod() {
        LOGGER.info("Adaptive Skin Weathering initializing for Forge 1.20.1");
        
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        // Attaches the deferred particle register to the mod bus so BLOOD_DRIP_PARTICLE is created
        // during registry loading.
        PARTICLES.register(modEventBus);

        WeatheringNetworking.register();

        // Registers this instance on the game event bus, which is what makes the @SubscribeEvent
        // handlers receive events. Without it none of them would fire.
        MinecraftForge.EVENT_BUS.register(this);

        WeatheringServerTicker.register();
    }

    /**
     * Runs on respawn, and only acts for a ServerPlayer.
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer newPlayer)) {
            return;
        }
        // A respawn that is not an End-exit respawn means death, so weathering and any wash timer
        // are wiped. The cleared state is then synced so other clients stop drawing stains.
        // Returning from the End keeps everything.
        if (!event.isEndConquered()) {
            UUID uuid = newPlayer.m_20148_();
            WeatheringDataManager.clear(uuid);
            WeatheringServerTicker.cleanupPlayer(uuid);
            WeatheringNetworking.syncToClients(newPlayer);
        }
    }

    /**
     * Drops stored state and ticker entries on logout so per-UUID maps do not keep stale players.
     * No sync is sent because the entity is leaving.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        WeatheringDataManager.clear(uuid);
        WeatheringServerTicker.cleanupPlayer(uuid);
    }

    /**
     * Sends registry data to the joining player only. Per-entity weathering reaches that player
     * later through the tracking handler.
     */
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            WeatheringNetworking.sendRegistrySync(serverPlayer);
        }
    }

    /**
     * When a player begins tracking a living entity, that entity's current weathering is sent out,
     * so entities that come into view show existing stains instead of a blank skin.
     */
    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof LivingEntity livingEntity) {
            WeatheringNetworking.syncToClients(livingEntity);
        }
    }

    /**
     * Gives zombies that spawn in swamp-like biomes a starting coat of dirt when the config
     * enables it.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        WeatheringConfig config = WeatheringConfig.get();
        // The config check comes first, so no biome lookup happens while the feature is off.
        if (!config.swampZombiesSpawnDirty) return;
        
        if (event.getEntity() instanceof Zombie zombie) {
            // Runs only when m_5776_() is false on the level, so the stored state and the sync
            // come from the level that owns the data.
            if (!event.getLevel().m_5776_()) {
                BlockPos pos = zombie.m_20183_();
                Holder<Biome> biomeEntry = event.getLevel().m_204166_(pos);
                ResourceLocation id = biomeEntry.m_203543_().map(ResourceKey::m_135782_).orElse(null);
                
                if (id != null) {
                    // Matches by substring on the lowercased biome path. A path such as
                    // "mangrove_swamp" hits both words, while any other biome leaves the zombie
                    // untouched. A missing biome key skips it too.
                    String path = id.m_135815_().toLowerCase();
                    if (path.contains("swamp") || path.contains("mangrove")) {
                        UUID uuid = zombie.m_20148_();
                        WeatheringDataManager.setDirt(uuid, config.swampZombiesSpawnDirtLevel);
                        WeatheringDataManager.setDirtType(uuid, 0);
                        // nextInt(9999) + 1 gives a mask index from 1 to 9999. This keeps 0 free,
                        // and the clear command writes 0 to reset masks.
                        WeatheringDataManager.setDirtMaskIndex(uuid, ThreadLocalRandom.current().nextInt(9999) + 1);
                        WeatheringNetworking.syncToClients(zombie);
                    }
                }
            }
        }
    }

    /**
     * Starts a timed wash when a player right-clicks with the soap item and any stain is above the
     * threshold.
     */
    @SubscribeEvent
    public void onItemUse(PlayerInteractEvent.RightClickItem event) {
        ItemStack stack = event.getItemStack();
        // The full namespaced item id is compared as a string, so no compile-time reference to the
        // soap item is needed.
        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        
        if ("supplementaries:soap".equals(itemId)) {
            // Returns early on m_5776_() levels before the ServerPlayer cast, so that cast only
            // happens on the other side.
            if (event.getLevel().m_5776_()) return;
            
            ServerPlayer player = (ServerPlayer) event.getEntity();
            UUID uuid = player.m_20148_();
            
            // Any one of dirt, blood or charred above 0.02 counts as dirty. Values at or below
            // that are treated as clean, so near-zero leftovers do not trigger a wash.
            boolean needsCleaning = WeatheringDataManager.getDirt(uuid) > 0.02f 
                                 || WeatheringDataManager.getBlood(uuid) > 0.02f 
                                 || WeatheringDataManager.getCharred(uuid) > 0.02f;

            // A wash is already in progress
            if (WeatheringServerTicker.WASHING_TIMERS.getOrDefault(uuid, 0) > 0) {
                return;
            }

            if (needsCleaning) {
                // Sets the countdown that WeatheringServerTicker runs, and also plays the wash
                // sound. A second use while it is above zero was already rejected above, so soap
                // is not spent twice on one wash.
                WeatheringServerTicker.WASHING_TIMERS.put(uuid, 60);
                event.getLevel().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_144178_, SoundSource.PLAYERS, 1.0F, 1.1F);
                
                // One soap is used per wash, but only when the config asks for it and the player's
                // m_150110_().f_35937_ ability flag is false.
                if (!player.m_150110_().f_35937_ && WeatheringConfig.get().consumeSoap) {
                    stack.m_41774_(1);
                }
                
                // The event is cancelled, with its result set, only when a wash starts; soap on a
                // clean player falls through to the item's own use.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResultHolder.m_19090_(stack).m_19089_());
            }
        }
    }

    /**
     * Adds blood in proportion to physical damage, measured against m_21233_() of the victim.
     */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        float amount = event.getAmount();
        WeatheringConfig config = WeatheringConfig.get();

        // Damage that matches any of the four excluded types adds no blood and sends no sync.
        if (isPhysicalDamage(source)) {
            if (config.skeletonImmunity && entity instanceof AbstractSkeleton) {
                return; 
            }

            UUID uuid = entity.m_20148_();
            float currentBlood = WeatheringDataManager.getBlood(uuid);
            
            // Worked example: 4 damage with m_21233_() at 20 gives a ratio of 0.2. With
            // bloodDamageMultiplier 1.5 that adds 0.3, and a zombie multiplier of 2 raises it to
            // 0.6. The sum with the current blood is stored with no cap applied here.
            float damageRatio = amount / entity.m_21233_();
            float bloodAdded = damageRatio * config.bloodDamageMultiplier;
            
            if (entity instanceof Zombie) {
                bloodAdded *= config.zombieBloodAccumulationMultiplier;
            }

            WeatheringDataManager.setBlood(uuid, currentBlood + bloodAdded);

            // A new blood mask is picked only when the entity goes from no blood to some blood.
            // Later hits keep the same mask, so the stain pattern does not jump with every hit.
            if (currentBlood <= 0.0f && bloodAdded > 0.0f) {
                int randomBloodIndex = ThreadLocalRandom.current().nextInt(9999) + 1;
                WeatheringDataManager.setBloodMaskIndex(uuid, randomBloodIndex);
            }

            WeatheringNetworking.syncToClients(entity);
        }

    }

    /**
     * Adds an operator command tree whose branches act on the player running the command, plus
     * config-wide rate controls.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires filter allows only sources passing m_6761_(2), and this applies to every
        // branch below.
        dispatcher.register(Commands.m_82127_("weathering")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("dirt")
                        .executes(context -> {
                            // m_230896_() gives no player for non-player sources such as the
                            // console. The branch then returns 0 as a failure, and the same guard
                            // repeats in each player branch.
                            ServerPlayer player = context.getSource().m_230896_();
                            if (player == null) return 0;
                            UUID uuid = player.m_20148_();
                            WeatheringDataManager.setDirt(uuid, 1.0f);
                            // The chosen index is echoed in the feedback message, so a tester can
                            // see which dirt pattern was rolled.
                            int randomDirtIndex = ThreadLocalRandom.current().nextInt(9999) + 1;
                            WeatheringDataManager.setDirtMaskIndex(uuid, randomDirtIndex);
                            WeatheringNetworking.syncToClients(player);
                            context.getSource().m_288197_(() -> Component.m_237113_("Вы полностью покрылись грязью! (Выбран сид #" + randomDirtIndex + ")"), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("blood")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_230896_();
                            if (player == null) return 0;
                            UUID uuid = player.m_20148_();
                            WeatheringDataManager.setBlood(uuid, 1.0f);
                            int randomBloodIndex = ThreadLocalRandom.current().nextInt(9999) + 1;
                            WeatheringDataManager.setBloodMaskIndex(uuid, randomBloodIndex);
                            WeatheringNetworking.syncToClients(player);
                            context.getSource().m_288197_(() -> Component.m_237113_("Вы покрылись кровью! (Выбран сид #" + randomBloodIndex + ")"), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("clear")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_230896_();
                            if (player == null) return 0;
                            UUID uuid = player.m_20148_();
                            WeatheringDataManager.clear(uuid);
                            // clear() alone is followed by explicit zeroing of all four mask
                            // indexes. Zero is the value the random pickers never produce, so this
                            // returns the masks to their unset state.
                            WeatheringDataManager.setDirtMaskIndex(uuid, 0);
                            WeatheringDataManager.setBloodMaskIndex(uuid, 0);
                            WeatheringDataManager.setWetMaskIndex(uuid, 0);
                            WeatheringDataManager.setCharMaskIndex(uuid, 0);
                            WeatheringNetworking.syncToClients(player);
                            context.getSource().m_288197_(() -> Component.m_237113_("Ваш персонаж очищен!"), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("shake")
                        .then(Commands.m_82127_("enable")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_230896_();
                                    if (player == null) return 0;
                                    UUID uuid = player.m_20148_();
                                    WeatheringDataManager.setShakeDisabled(uuid, false);
                                    WeatheringNetworking.syncToClients(player);
                                    context.getSource().m_288197_(() -> Component.m_237113_("Тряска включена!"), false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("disable")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_230896_();
                                    if (player == null) return 0;
                                    UUID uuid = player.m_20148_();
                                    WeatheringDataManager.setShakeDisabled(uuid, true);
                                    WeatheringNetworking.syncToClients(player);
                                    context.getSource().m_288197_(() -> Component.m_237113_("Тряска отключена!"), false);
                                    return 1;
                                }))
                        .then(Commands.m_82129_("value", FloatArgumentType.floatArg(-1.0f, 1.0f))
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_230896_();
                                    if (player == null) return 0;
                                    // Brigadier has already limited the value to the range from -1
                                    // to 1. A negative value is stored as-is and, per the message
                                    // below, hands shaking back to cold-driven mode.
                                    float val = FloatArgumentType.getFloat(context, "value");
                                    UUID uuid = player.m_20148_();
                                    WeatheringDataManager.setShakeIntensity(uuid, val);
                                    WeatheringNetworking.syncToClients(player);
                                    // A negative value hands shaking back to automatic (cold-driven) mode
                                    if (val < 0.0f) {
                                        context.getSource().m_288197_(() -> Component.m_237113_("Тряска возвращена в автоматический режим (от холода)"), false);
                                    } else {
                                        context.getSource().m_288197_(() -> Component.m_237113_("Интенсивность тряски установлена на " + String.format("%.2f", val)), false);
                                    }
                                    return 1;
                                })))
                .then(Commands.m_82127_("breath")
                        .then(Commands.m_82127_("enable")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_230896_();
                                    if (player == null) return 0;
                                    UUID uuid = player.m_20148_();
                                    WeatheringDataManager.setBreathingDisabled(uuid, false);
                                    WeatheringNetworking.syncToClients(player);
                                    context.getSource().m_288197_(() -> Component.m_237113_("Дыхание включено!"), false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("disable")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_230896_();
                                    if (player == null) return 0;
                                    UUID uuid = player.m_20148_();
                                    WeatheringDataManager.setBreathingDisabled(uuid, true);
                                    WeatheringNetworking.syncToClients(player);
                                    context.getSource().m_288197_(() -> Component.m_237113_("Дыхание отключено!"), false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("rate")
                        .executes(context -> {
                            float currentRate = WeatheringConfig.get().dirtAccumulationRate;
                            context.getSource().m_288197_(() -> Component.m_237113_("Текущий множитель скорости загрязнения: " + currentRate), false);
                            return 1;
                        })
                        .then(Commands.m_82127_("default")
                                .executes(context -> {
                                    // Writes to the shared config object and saves at once, so the
                                    // new rate holds for every entity and lasts across restarts.
                                    // The read-only branch above only reports the current value.
                                    WeatheringConfig.get().dirtAccumulationRate = 2.0f;
                                    WeatheringConfig.get().save();
                                    context.getSource().m_288197_(() -> Component.m_237113_("Множитель скорости загрязнения сброшен на стандартное значение (2.0)"), false);
                                    return 1;
                                }))
                        .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0.0f, 1000.0f))
                                .executes(context -> {
                                    float val = FloatArgumentType.getFloat(context, "value");
                                    // Accepts any value from 0 to 1000. Zero is allowed and is
                                    // stored like any other rate.
                                    WeatheringConfig.get().dirtAccumulationRate = val;
                                    WeatheringConfig.get().save();
                                    context.getSource().m_288197_(() -> Component.m_237113_("Множитель скорости загрязнения установлен на: " + val), false);
                                    return 1;
                                })))
        );
    }



    /**
     * A source counts as physical when it matches none of the four listed DamageTypes keys. Every
     * other source, modded types included, adds blood.
     */
    private static boolean isPhysicalDamage(DamageSource source) {
        return !source.m_276093_(DamageTypes.f_268515_)
                && !source.m_276093_(DamageTypes.f_268441_)
                && !source.m_276093_(DamageTypes.f_268722_)
                && !source.m_276093_(DamageTypes.f_268444_);
    }

}
