/*
 * Sets up the mod's one network channel and builds the two messages the server sends on it.
 * register gives both packet types their ids. syncToClients snapshots one entity's stored state
 * from WeatheringDataManager into a WeatheringSyncPacket and sends it to the entity and its
 * trackers. sendRegistrySync turns each effect from SkinEffectRegistry.getAll() into
 * RegistrySyncPacket data for a single player. Both send methods rely on register having already
 * added the packet types to CHANNEL.
 */
package com.example.weathering.network;

import com.example.weathering.WeatheringDataManager;
import com.example.weathering.WeatheringMod;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class WeatheringNetworking {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Each side reports "1" and accepts a peer only if its version string equals that value, so
     * changing PROTOCOL_VERSION makes old and new builds refuse to connect on this channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(WeatheringMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Ids follow registration order, so WeatheringSyncPacket gets 0 and RegistrySyncPacket
        // gets 1. Reordering or inserting a line shifts these ids, so both sides must register the
        // same sequence.
        int id = 0;
        CHANNEL.registerMessage(id++, WeatheringSyncPacket.class, WeatheringSyncPacket::encode, WeatheringSyncPacket::new, WeatheringSyncPacket::handle);
        CHANNEL.registerMessage(id++, RegistrySyncPacket.class, RegistrySyncPacket::encode, RegistrySyncPacket::new, RegistrySyncPacket::handle);
    }

    public static void syncToClients(net.minecraft.world.entity.LivingEntity entity) {
        // Returns early when m_9236_().m_5776_() is true, so in that case no state is read and
        // nothing is sent.
        if (entity.m_9236_().m_5776_()) return;
        
        UUID uuid = entity.m_20148_();
        float[] dirtLayers = WeatheringDataManager.getDirtLayers(uuid);
        float blood = WeatheringDataManager.getBlood(uuid);
        float wetness = WeatheringDataManager.getWetness(uuid);
        float charred = WeatheringDataManager.getCharred(uuid);
        float frost = WeatheringDataManager.getFrost(uuid);
        int dirtType = WeatheringDataManager.getDirtType(uuid);
        int[] dirtMasks = WeatheringDataManager.getDirtLayerMasks(uuid);
        int[] layerBiomes = WeatheringDataManager.getLayerBiomeTypes(uuid);
        int[] layerOrder = WeatheringDataManager.getLayerOrder(uuid);
        int bloodMaskIndex = WeatheringDataManager.getBloodMaskIndex(uuid);
        int wetMaskIndex = WeatheringDataManager.getWetMaskIndex(uuid);
        int charMaskIndex = WeatheringDataManager.getCharMaskIndex(uuid);
        int frostMaskIndex = WeatheringDataManager.getFrostMaskIndex(uuid);
        float shakeIntensity = WeatheringDataManager.getShakeIntensity(uuid);
        boolean breathingDisabled = WeatheringDataManager.isBreathingDisabled(uuid);
        boolean shakeDisabled = WeatheringDataManager.isShakeDisabled(uuid);
        
        // Dynamic Effects
        java.util.List<WeatheringSyncPacket.DynamicEffectData> dynamicEffects = new java.util.ArrayList<>();
        java.util.Map<net.minecraft.resources.ResourceLocation, Float> dynLevels = WeatheringDataManager.getDynamicEffectLevels(uuid);
        java.util.Map<net.minecraft.resources.ResourceLocation, Integer> dynMasks = WeatheringDataManager.getDynamicEffectMasks(uuid);
        // The loop walks the level map only. An effect with a level but no mask entry is sent with
        // mask index 0, and an effect that appears only in the mask map is not sent.
        for (java.util.Map.Entry<net.minecraft.resources.ResourceLocation, Float> entry : dynLevels.entrySet()) {
            net.minecraft.resources.ResourceLocation effId = entry.getKey();
            float val = entry.getValue();
            int maskIdx = dynMasks.getOrDefault(effId, 0);
            dynamicEffects.add(new WeatheringSyncPacket.DynamicEffectData(effId, val, maskIdx));
        }
        
        WeatheringSyncPacket packet = new WeatheringSyncPacket(
            entity.m_19879_(), dirtLayers, blood, wetness, charred, frost, dirtType, dirtMasks, layerBiomes, layerOrder, 
            bloodMaskIndex, wetMaskIndex, charMaskIndex, frostMaskIndex, shakeIntensity, breathingDisabled, shakeDisabled,
            dynamicEffects
        );
        // TRACKING_ENTITY reaches players who track the entity, which does not include the entity
        // itself. A player therefore gets its own copy here, and then the same packet goes to its
        // trackers.
        if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
            CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), packet);
        }
        CHANNEL.send(net.minecraftforge.network.PacketDistributor.TRACKING_ENTITY.with(() -> entity), packet);
    }

    public static void sendRegistrySync(net.minecraft.server.level.ServerPlayer player) {
        java.util.List<RegistrySyncPacket.EffectData> effects = new java.util.ArrayList<>();
        
        for (com.example.weathering.api.SkinEffect eff : com.example.weathering.api.SkinEffectRegistry.getAll()) {
            effects.add(new RegistrySyncPacket.EffectData(
                eff.getId(),
                eff.getMaskTextures(),
                eff.getDefaultColor(),
                eff.getScale(),
                eff.isUseAdaptiveColor(),
                eff.getBlendMode().name(),
                eff.isHideOuterLayers()
            ));
        }

        // Only this player receives the packet, with the effects in the order getAll returned
        // them.
        CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), new RegistrySyncPacket(effects));
    }
}
