/*
 * Runs a per-player weathering simulation once per server tick. It tracks dirt in four typed
 * layers plus blood, wetness, char and frost, each clamped to the 0 to 1 range. The tick handler
 * walks every player in every level and calls updateWeathering. That method reads the stored
 * values from WeatheringDataManager, applies the washing, burning, water, rain, temperature and
 * movement rules, and writes back only what changed. Four static maps keyed by player UUID carry
 * state between ticks: last position, sync cooldown, a pending-sync flag and a washing countdown.
 * A change raises the pending flag, and the tick handler then calls
 * WeatheringNetworking.syncToClients no more often than the cooldown allows.
 */
package com.example.weathering;

import com.example.weathering.network.WeatheringNetworking;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * All members are static and all state sits in the UUID-keyed maps below; onServerTick is private
 * and only reached through the listener that register adds.
 */
public class WeatheringServerTicker {

    /**
     * Position stored at the end of the previous update; the horizontal change from it decides
     * whether the player counts as moving.
     */
    private static final ConcurrentHashMap<UUID, Vec3> LAST_POSITIONS = new ConcurrentHashMap<>();
    /**
     * Ticks left before another sync may be sent; set to 20 after each sync and counted down once
     * per tick.
     */
    private static final ConcurrentHashMap<UUID, Integer> SYNC_COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Set true by updateWeathering whenever a stored value changed and cleared only when a sync is
     * sent, so changes made during a cooldown are batched into one later sync.
     */
    private static final ConcurrentHashMap<UUID, Boolean> NEEDS_SYNC = new ConcurrentHashMap<>();
    /**
     * Remaining washing ticks per player; any positive entry switches updateWeathering into
     * washing mode, which decrements it each tick and may remove it early once the player is
     * clean.
     */
    public static final ConcurrentHashMap<UUID, Integer> WASHING_TIMERS = new ConcurrentHashMap<>();

    public static void register() {
        // MinecraftForge event bus server-side TickEvent
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent event) -> {
            // Only the END phase is handled, so the update runs once per server tick rather than
            // twice.
            if (event.phase == TickEvent.Phase.END) {
                onServerTick();
            }
        });
    }

    /**
     * Drops the player from all four maps; if the UUID shows up again, onServerTick treats it as
     * new and reseeds its position before any weathering is applied.
     */
    public static void cleanupPlayer(UUID uuid) {
        LAST_POSITIONS.remove(uuid);
        SYNC_COOLDOWNS.remove(uuid);
        NEEDS_SYNC.remove(uuid);
        WASHING_TIMERS.remove(uuid);
    }

    private static void onServerTick() {
        if (ServerLifecycleHooks.getCurrentServer() == null) return;

        for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                UUID uuid = player.m_20148_();
                
                Vec3 lastPos = LAST_POSITIONS.get(uuid);
                // A player seen for the first time only gets a seeded position, zero cooldown and
                // no pending sync. Weathering starts on the next tick, so the first movement delta
                // compares two real positions.
                if (lastPos == null) {
                    LAST_POSITIONS.put(uuid, player.m_20182_());
                    SYNC_COOLDOWNS.put(uuid, 0);
                    NEEDS_SYNC.put(uuid, false);
                    continue;
                }

                // Core weathering update calculation
                updateWeathering(player, uuid);

                // Sync reducer & cooldowns
                int cooldown = SYNC_COOLDOWNS.getOrDefault(uuid, 0);
                // The cooldown read before the decrement is what gates the sync below. Trace: a
                // sync on tick T sets 20, ticks T+1 to T+20 count it down to 0 without sending,
                // and T+21 reads 0 and may send, so syncs are at least 21 ticks apart.
                if (cooldown > 0) {
                    SYNC_COOLDOWNS.put(uuid, cooldown - 1);
                }

                boolean shouldSync = NEEDS_SYNC.getOrDefault(uuid, false);
                if (shouldSync && cooldown <= 0) {
                    // Send clientbound sync
                    WeatheringNetworking.syncToClients(player);
                    NEEDS_SYNC.put(uuid, false);
                    // Set 20-tick (1 sec) cooldown
                    SYNC_COOLDOWNS.put(uuid, 20);
                }
            }
        }
    }

    /**
     * Works on local copies that start from the stored values, so every rule compares against the
     * state at the start of this tick. Values are written back only in step 6, except dirt type,
     * layer biome type, layer promotion and mask seeds, which are set along the way.
     */
    private static void updateWeathering(ServerPlayer player, UUID uuid) {
        WeatheringConfig config = WeatheringConfig.get();
        
        // 1. Current values
        float[] oldLayers = new float[4];
        float[] newLayers = new float[4];
        for (int i = 0; i < 4; i++) {
            oldLayers[i] = WeatheringDataManager.getDirtLayer(uuid, i);
            newLayers[i] = oldLayers[i];
        }

        float oldBlood = WeatheringDataManager.getBlood(uuid);
        float oldWet = WeatheringDataManager.getWetness(uuid);
        float oldChar = WeatheringDataManager.getCharred(uuid);
        float oldFrost = WeatheringDataManager.getFrost(uuid);

        float newBlood = oldBlood;
        float newWet = oldWet;
        float newChar = oldChar;
        float newFrost = oldFrost;

        // 2. Environmental state check
        Vec3 lastPos = LAST_POSITIONS.get(uuid);
        Vec3 currentPos = player.m_20182_();
        
        // Without a previous position there is no delta to measure, so the position is stored and
        // the rest of the update is skipped for this tick.
        if (lastPos == null) {
            LAST_POSITIONS.put(uuid, currentPos);
            return;
        }

        double dx = currentPos.f_82479_ - lastPos.f_82479_;
        double dz = currentPos.f_82481_ - lastPos.f_82481_;
        // Squared distance from dx and dz; comparing it with 0.0001 means a move longer than 0.01
        // between ticks counts as movement, with no square root needed.
        double distSq = dx * dx + dz * dz;
        
        // Moving condition checks
        boolean isMoving = distSq > 0.0001 && !player.m_5833_() && !player.m_150110_().f_35935_;
        
        // Weather checks
        BlockPos pos = player.m_20183_();
        Holder<Biome> biome = player.m_9236_().m_204166_(pos);
        float temp = biome.m_203334_().m_47554_();
        // A biome temperature below 0.15 counts as cold, which enables frost build-up and stops
        // rain from washing dirt and blood.
        boolean isCold = temp < 0.15f;
        boolean inWater = player.m_20069_() || player.m_20071_() || player.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_);

        // ── WASHING MODE CHECK ──
        int washTicks = WASHING_TIMERS.getOrDefault(uuid, 0);
        int resolvedType = -1;
        // Washing mode replaces the whole environmental branch, so the burning, rain, cold and
        // melting rules are skipped while the timer is positive; movement in step 3 can still add
        // dirt.
        if (washTicks > 0) {
            WASHING_TIMERS.put(uuid, washTicks - 1);
            
            // Scrub off accumulations while washing
            for (int i = 0; i < 4; i++) {
                // Fixed per-tick scrubbing: a layer at 1.0 reaches zero after about 59 ticks (1.0
                // / 0.017) and frost at 0.03 clears in about 34, while wetness rises 0.02 a tick
                // and saturates after 50.
                newLayers[i] = Math.max(0.0f, oldLayers[i] - 0.017f);
            }
            newBlood = Math.max(0.0f, oldBlood - 0.017f);
            newChar = Math.max(0.0f, oldChar - 0.017f);
            newFrost = Math.max(0.0f, oldFrost - 0.03f);
            newWet = Math.min(1.0f, oldWet + 0.02f); // Gradually soaks player in water during wash

            // Spawn particles & sounds
            ServerLevel serverLevel = player.m_284548_();
            if (serverLevel != null) {
                // Each particle burst rolls its own chance, so a tick may show none, some or all
                // three.
                if (player.m_217043_().m_188501_() < 0.35f) {
                    serverLevel.m_8767_(ParticleTypes.f_123751_, 
                        player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 0.5, 
                        player.m_20186_() + 0.3 + player.m_217043_().m_188500_() * 1.0, 
                        player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 0.5, 
                        1, 0, 0, 0, 0);
                }
                if (player.m_217043_().m_188501_() < 0.25f) {
                    serverLevel.m_8767_(ParticleTypes.f_123803_, 
                        player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 0.4, 
                        player.m_20186_() + 0.5 + player.m_217043_().m_188500_() * 0.8, 
                        player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 0.4, 
                        1, 0, 0, 0, 0);
                }
                if (player.m_217043_().m_188501_() < 0.20f) {
                    serverLevel.m_8767_(ParticleTypes.f_175827_, 
                        player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 0.5, 
                        player.m_20186_() + 0.2 + player.m_217043_().m_188500_() * 1.2, 
                        player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 0.5, 
                        1, 0, 0, 0, 0);
                }
                
                // Uses the timer value from before the decrement; a sound plays whenever that
                // count is a multiple of 8 (or 12), so every 8 and every 12 ticks while washing
                // lasts.
                if (washTicks % 8 == 0) {
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                        SoundEvents.f_12545_, SoundSource.PLAYERS, 0.45f, 1.3f);
                }
                if (washTicks % 12 == 0) {
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                        SoundEvents.f_11917_, SoundSource.PLAYERS, 0.25f, 1.5f);
                }
            }

            // Auto-remove timer if fully clean
            if (WeatheringDataManager.getDirt(uuid) <= 0.0f && newBlood <= 0.0f && newChar <= 0.0f && washTicks < 15) {
                // Ends the wash early once this tick's blood and char are zero,
                // WeatheringDataManager.getDirt reports zero or less, and fewer than 15 ticks
                // remained; frost and wetness do not keep the timer open.
                WASHING_TIMERS.remove(uuid);
            }
        } else {
            // Normal non-cleaning weathering processing
            if (player.m_6060_()) {
                // Rapid char accumulate & wetness 0
                newWet = 0.0f;
                // Burning overrides water and rain: wetness and frost drop straight to zero, and
                // char grows by sootAccumulationRate per tick, which is used as-is rather than
                // divided by a million like most other config rates.
                newChar = Math.min(1.0f, oldChar + config.sootAccumulationRate);
                newFrost = 0.0f; // Kill frost instantly while burning
            } else {
                // Charred removal rates
                if (inWater) {
                    // The three soot branches are exclusive and checked in priority order: water
                    // first, then rain (m_46471_ together with m_45527_ at pos), then slow natural
                    // dispersal.
                    newChar = Math.max(0.0f, oldChar - config.sootWaterWashRate);
                } else if (player.m_9236_().m_46471_() && player.m_9236_().m_45527_(pos)) {
                    newChar = Math.max(0.0f, oldChar - config.sootRainWashRate);
                } else {
                    // Rates divided by 1000000f are read as millionths per tick; for example, a
                    // value of 500 removes 0.0005 a tick and takes 2000 ticks to clear a full 1.0.
                    newChar = Math.max(0.0f, oldChar - config.sootNaturalDispersalRate / 1000000f);
                }

                // Wetness calculation
                if (inWater) {
                    newWet = Math.min(1.0f, oldWet + 0.05f);
                } else if (player.m_9236_().m_46471_() && player.m_9236_().m_45527_(pos)) {
                    newWet = Math.min(1.0f, oldWet + 0.02f);
                } else {
                    newWet = Math.max(0.0f, oldWet - (config.wetnessDryRate / 1000000f));
                }

                // Frost Logic & Melting
                if (inWater) {
                    newFrost = Math.max(0.0f, oldFrost - (config.frostMeltingWaterRate / 1000000f));
                } else if (player.m_146888_() > 0) {
                    newFrost = Math.min(1.0f, oldFrost + (config.frostFreezeSnowRate / 1000000f));
                } else if (isCold) {
                    if (player.m_9236_().m_46471_() && player.m_9236_().m_45527_(pos)) {
                        // In rain the configured storm rate gets an extra fixed 0.001; without
                        // rain a cold biome adds only 0.0005, so frost climbs from zero to full in
                        // 2000 ticks.
                        newFrost = Math.min(1.0f, oldFrost + (config.frostStormRate / 1000000f) + 0.001f);
                    } else {
                        newFrost = Math.min(1.0f, oldFrost + 0.0005f);
                    }
                } else {
                    float meltRate = config.frostMeltingWarmRate / 1000000f;
                    newFrost = Math.max(0.0f, oldFrost - meltRate);
                    // Soak wetness as ice melts
                    if (oldFrost > 0.0f) {
                        // Half the melt rate turns into wetness: with frostMeltingWarmRate at
                        // 1000, frost drops 0.001 and wetness rises 0.0005 per tick, on top of the
                        // wetness change computed above.
                        newWet = Math.min(1.0f, newWet + meltRate * 0.5f);
                    }
                    
                    // Snow/ice dust melts off in warm areas
                    if (config.enableLayering) {
                        // With layering enabled the snow/ice layer at index 3 melts directly;
                        // otherwise only layer 0 is melted, and only when the single stored dirt
                        // type is 3.
                        newLayers[3] = Math.max(0.0f, oldLayers[3] - 0.002f);
                    } else {
                        if (WeatheringDataManager.getDirtType(uuid) == 3) {
                            newLayers[0] = Math.max(0.0f, oldLayers[0] - 0.002f);
                        }
                    }
                }
            }

            // Global Washing Scenarios for dirt & blood
            if (inWater) {
                for (int i = 0; i < 4; i++) {
                    newLayers[i] = Math.max(0.0f, oldLayers[i] - (config.waterDirtWashRate / 1000000f));
                }
                newBlood = Math.max(0.0f, oldBlood - (config.waterBloodWashRate / 1000000f));
            } else if (player.m_9236_().m_46471_() && player.m_9236_().m_45527_(pos) && !isCold) {
                for (int i = 0; i < 4; i++) {
                    newLayers[i] = Math.max(0.0f, newLayers[i] - (config.rainDirtWashRate / 1000000f));
                }
                newBlood = Math.max(0.0f, oldBlood - (config.rainBloodWashRate / 1000000f));
            }
        }

        // 3. Movement Predictor & Tracking logic
        if (isMoving && !inWater) {
            // Dirt builds up only while moving and not in water, and this step runs in washing
            // mode too.
            float speedMultiplier = config.dirtAccumulationRate;
            float movementMultiplier = player.m_20142_() ? config.dirtSprintingMultiplier : 1.0f;
            float moveFactor = speedMultiplier * movementMultiplier;

            BlockState steppingBlock = player.m_20075_();
            BlockState feetBlock = player.m_9236_().m_8055_(pos);
            
            // Block type resolution (-1 = air, -2 = requires biome context, -3 = carpet/indoor, >=0 = typed)
            resolvedType = getBlockDirtType(feetBlock);
            // The block at the feet wins. The block from m_20075_() is consulted only when the
            // feet block gives -1 or -2, and it replaces that result only if it is not -1 itself,
            // so it can still yield -2 or -3.
            if (resolvedType == -1 || resolvedType == -2) {
                int stepType = getBlockDirtType(steppingBlock);
                if (stepType != -1) {
                    resolvedType = stepType;
                }
            }
            
            if (resolvedType == -2) {
                // An undecided block takes the biome's type, but a value under 50 from m_123342_()
                // forces stone dust (2) whatever the biome.
                resolvedType = getBiomeDirtType(player);
                // Deep underground falls back to stone dust
                if (player.m_20183_().m_123342_() < 50) {
                    resolvedType = 2; // STONE_DUST
                }
            }

            // Carpet clean erase (-3)
            if (resolvedType == -3) {
                for (int i = 0; i < 4; i++) {
                    newLayers[i] = Math.max(0.0f, newLayers[i] - (config.carpetCleaningRate / 1000000f));
                }
            } else if (resolvedType >= 0 && resolvedType < 4) {
                // Standard processing path
                int oldType = WeatheringDataManager.getDirtType(uuid);
                if (oldType != resolvedType) {
                    WeatheringDataManager.setDirtType(uuid, resolvedType);
                }

                // Layer system logic
                int targetLayer = resolvedType;
                
                // Map current biome type for layer diversity
                ResourceLocation bId = biome.m_203543_().map(k -> k.m_135782_()).orElse(null);
                String bPath = bId != null ? bId.m_135815_().toLowerCase() : "";
                int bType = 0;
                // Keywords are tested in this order and the first match wins, so a path containing
                // both "swamp" and "cold" becomes 1; unmatched or missing ids stay 0.
                if (bPath.contains("swamp") || bPath.contains("mangrove")) bType = 1; // SWAMP
                else if (bPath.contains("jungle")) bType = 2; // JUNGLE
                else if (bPath.contains("taiga") || bPath.contains("snowy") || bPath.contains("cold") || bPath.contains("frozen") || bPath.contains("ice")) bType = 3; // SNOWY
                else if (bPath.contains("badlands") || bPath.contains("mesa")) bType = 4; // BADLANDS
                
                WeatheringDataManager.setLayerBiomeType(uuid, targetLayer, bType);
                
                // ── BUILD UP THICKNESS IN THIS LAYER ──
                float rate;
                if (resolvedType == 0) {
                    String blockId = steppingBlock.m_60734_().m_7705_().toLowerCase();
                    rate = (blockId.contains("mud") || blockId.contains("clay")) ? 
                        config.dirtMudClayRate : 
                        config.dirtBaseRate;
                } else if (resolvedType == 1) {
                    rate = config.dirtSandRate;
                } else if (resolvedType == 2) {
                    rate = config.dirtStoneDustRate;
                } else {
                    rate = config.dirtSnowIceRate;
                }

                // Example: a rate of 2000 with dirtAccumulationRate 1.0 and a sprinting multiplier
                // of 1.5 gives 0.002 × 1.5 = 0.003 per tick while sprinting, filling an empty
                // layer in about 334 ticks.
                float tickIncrement = (rate / 1000000f) * moveFactor;
                
                // Remember the value before addition
                float oldVal = newLayers[targetLayer];
                // The layer index equals the resolved type, so each dust kind (0 base, 1 sand, 2
                // stone dust, 3 snow/ice) has its own thickness slot, capped at 1.0.
                newLayers[targetLayer] = Math.min(1.0f, oldVal + tickIncrement);
                
                // ── LAYER PROMOTION ──
                // A layer that climbs past 1% (0.01) is promoted to the top surface
                if (oldVal <= 0.01f && newLayers[targetLayer] > 0.01f) {
                    WeatheringDataManager.promoteLayerToTop(uuid, targetLayer);
                }
            }
        }

        // 4. Snap to zero for clean memory representation
        if (newWet < oldWet && newWet < 0.005f) {
            newWet = 0.0f;
        }
        if (newChar < oldChar && newChar < 0.005f) {
            newChar = 0.0f;
        }
        if (newFrost < oldFrost && newFrost < 0.005f) {
            newFrost = 0.0f;
        }
        if (newBlood < oldBlood && newBlood < 0.005f) {
            newBlood = 0.0f;
        }
        for (int i = 0; i < 4; i++) {
            if (newLayers[i] < oldLayers[i] && newLayers[i] < 0.005f) {
                newLayers[i] = 0.0f;
            }
        }

        // 5. Select / lazy-initialize mask index seeds
        for (int i = 0; i < 4; i++) {
            // Values between 0 and 0.01 leave the mask untouched, so a fading layer keeps its mask
            // until it reaches exactly zero.
            if (newLayers[i] > 0.01f) {
                // Requesting the mask lazily initializes it
                WeatheringDataManager.getDirtLayerMask(uuid, i);
            } else if (newLayers[i] <= 0.0f) {
                // Flush mask on clean!
                WeatheringDataManager.setDirtLayerMask(uuid, i, 0);
            }
        }

        // Trigger lazy state generation index seed creation
        if (newBlood > 0.01f && !WeatheringDataManager.BLOOD_MASKS.containsKey(uuid)) {
            WeatheringDataManager.getBloodMaskIndex(uuid);
        } else if (newBlood <= 0.0f) {
            WeatheringDataManager.setBloodMaskIndex(uuid, 0);
        }

        if (newWet > 0.01f && !WeatheringDataManager.WET_MASKS.containsKey(uuid)) {
            WeatheringDataManager.getWetMaskIndex(uuid);
        } else if (newWet <= 0.0f) {
            WeatheringDataManager.setWetMaskIndex(uuid, 0);
        }

        if (newChar > 0.01f && !WeatheringDataManager.CHAR_MASKS.containsKey(uuid)) {
            WeatheringDataManager.getCharMaskIndex(uuid);
        } else if (newChar <= 0.0f) {
            WeatheringDataManager.setCharMaskIndex(uuid, 0);
        }

        if (newFrost > 0.01f && !WeatheringDataManager.FROST_MASKS.containsKey(uuid)) {
            WeatheringDataManager.getFrostMaskIndex(uuid);
        } else if (newFrost <= 0.0f) {
            WeatheringDataManager.setFrostMaskIndex(uuid, 0);
        }

        // 6. Apply changed values
        LAST_POSITIONS.put(uuid, currentPos);

        // The position stored just above is refreshed on every tick the update runs, so the next
        // movement delta spans one tick. Dirt layers are then written one by one and only when
        // changed.
        boolean dirtChanged = false;
        for (int i = 0; i < 4; i++) {
            if (oldLayers[i] != newLayers[i]) {
                dirtChanged = true;
                WeatheringDataManager.setDirtLayer(uuid, i, newLayers[i]);
            }
        }

        // The other four values are written together whenever anything at all changed, including a
        // dirt-only change.
        if (dirtChanged || oldBlood != newBlood || oldWet != newWet || oldChar != newChar || oldFrost != newFrost) {
            WeatheringDataManager.setBlood(uuid, newBlood);
            WeatheringDataManager.setWetness(uuid, newWet);
            WeatheringDataManager.setCharred(uuid, newChar);
            WeatheringDataManager.setFrost(uuid, newFrost);
            
            // Only marks the player; onServerTick sends the sync once the cooldown allows.
            NEEDS_SYNC.put(uuid, true);
        }
    }

    /**
     * Classifies a block state from its tags and from substrings of its lowercased m_7705_() id,
     * checking in priority order and returning on the first match. It returns -1 when m_60795_()
     * is true, -3 for indoor/cleaning blocks, 3 snow/ice, 1 sand, 2 stone dust, 0 base dirt, and
     * -2 when nothing matched.
     */
    private static int getBlockDirtType(BlockState state) {
        if (state.m_60795_()) return -1;
        
        String blockId = state.m_60734_().m_7705_().toLowerCase();
        
        // 1. Carpets / Rugs / Indoor (highest priority cleaning trigger)
        if (state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_215838_) || 
            blockId.contains("carpet") || blockId.contains("wool") || 
            blockId.contains("brick") || blockId.contains("terracotta") || 
            blockId.contains("concrete") || blockId.contains("smooth_stone") ||
            blockId.contains("glass") || blockId.contains("quartz")) {
            // Because this check comes first, an id containing both "stone" and "brick" is treated
            // as indoor (-3), not stone dust.
            return -3; // CLEANING / INDOOR
        }
        
        // 2. Snow / Ice (Dust Type 3)
        if (state.m_204336_(BlockTags.f_144279_) || blockId.contains("snow") || blockId.contains("ice")) {
            return 3; // SNOW_ICE
        }
        
        // 3. Sand (Dust Type 1)
        if (state.m_204336_(BlockTags.f_13029_) || blockId.contains("sand")) {
            // An id containing "sandstone" returns here as sand before the stone check below can
            // match it.
            return 1; // SAND
        }
        
        // 4. Stone Dust / Gravel (Dust Type 2)
        if (state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_13062_) ||
            blockId.contains("stone") || blockId.contains("deepslate") || blockId.contains("andesite") ||
            blockId.contains("diorite") || blockId.contains("granite") || blockId.contains("ore") ||
            blockId.contains("tuff") || blockId.contains("basalt") || blockId.contains("blackstone") ||
            blockId.contains("netherrack") || blockId.contains("end_stone") || blockId.contains("cobble") ||
            blockId.contains("gravel")) {
            return 2; // STONE_DUST
        }
        
        // 5. Grass / Base survival Dirt / Mud / Clay
        if (blockId.contains("dirt") || blockId.contains("grass") || blockId.contains("mud") || 
            blockId.contains("clay") || blockId.contains("podzol") || blockId.contains("mycelium") ||
            blockId.contains("farmland") || blockId.contains("root") || blockId.contains("moss")) {
            return 0; // BASE DIRT / MUD / CLAY
        }
        
        return -2; // Fallback criterion biome resolver
    }

    /**
     * Resolves an undecided block from the biome key's path; a biome without a key defaults to
     * base dirt (0).
     */
    private static int getBiomeDirtType(ServerPlayer player) {
        Holder<Biome> biomeEntry = player.m_9236_().m_204166_(player.m_20183_());
        ResourceLocation id = biomeEntry.m_203543_().map(k -> k.m_135782_()).orElse(null);
        if (id == null) return 0;
        
        String path = id.m_135815_().toLowerCase();
        // Cold words are checked before sand words, so a path containing both "snow" and "beach"
        // yields 3.
        if (path.contains("snow") || path.contains("frozen") || path.contains("ice") || path.contains("cold") || path.contains("slopes") || path.contains("peaks") || path.contains("taiga")) {
            return 3; // SNOW_ICE
        }
        if (path.contains("desert") || path.contains("beach") || path.contains("badlands") || path.contains("sand") || path.contains("savanna")) {
            return 1; // SAND
        }
        
        return 0; // Default base dirt
    }
}
