/*
 * On the server, adds dirt to one layer of a living entity that lands with f_19789_ above 3.0. The
 * block's m_7705_() string picks one of four dirt types, and the biome path picks a biome type.
 * Both are stored in WeatheringDataManager by UUID, the layer amount grows with f_19789_, a newly
 * visible layer is promoted, and one sync sends the result to clients.
 */
package com.example.weathering.mixin;

import com.example.weathering.WeatheringDataManager;
import com.example.weathering.network.WeatheringNetworking;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public class LivingEntityMixin {

    /**
     * require = 0 lets the mixin apply even if neither listed method name matches; the hook then
     * never runs.
     */
    @Inject(method = {"checkFallDamage", "m_7840_"}, at = @At("HEAD"), require = 0)
    private void onCheckFallDamage(double yDifference, boolean onGround, BlockState state, BlockPos pos, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity)(Object)this;
        
        if (entity.m_9236_().m_5776_()) return; // Only calculate on server side
        
        // Check if the entity hit the ground with a decent fall distance (> 3m)
        if (onGround && entity.f_19789_ > 3.0f) {
            UUID uuid = entity.m_20148_();
            
            String blockId = state.m_60734_().m_7705_().toLowerCase();
            // The groups are tested in the order below, so an id matching two of them takes the
            // first: sandstone contains both sand and stone and becomes sand (1), and any id
            // containing grass is mud even if it also contains snow.
            boolean isMuddy = blockId.contains("dirt") || blockId.contains("grass") || blockId.contains("mud") || 
                              blockId.contains("clay") || blockId.contains("podzol") || blockId.contains("mycelium") ||
                              blockId.contains("farmland") || blockId.contains("root") || blockId.contains("moss");
            boolean isSandy = blockId.contains("sand");
            boolean isSnowy = blockId.contains("snow") || blockId.contains("ice");
            boolean isDusty = blockId.contains("stone") || blockId.contains("gravel") || blockId.contains("slate");
            
            // 0 = mud, 1 = sand, 2 = dust, 3 = snow
            int dirtType = -1;
            if (isMuddy) dirtType = 0;
            else if (isSandy) dirtType = 1;
            else if (isDusty) dirtType = 2;
            else if (isSnowy) dirtType = 3;

            // An id with none of the substrings leaves dirtType at -1, so that landing changes
            // nothing and sends no sync.
            if (dirtType >= 0) {
                // Check biome type: 0 = default, 1 = swamp, 2 = jungle, 3 = cold, 4 = badlands
                Holder<Biome> biome = entity.m_9236_().m_204166_(entity.m_20183_());
                // A biome holder without a key yields an empty path, which matches no substring
                // and falls through to type 0.
                ResourceLocation bId = biome.m_203543_().map(key -> key.m_135782_()).orElse(null);
                String bPath = bId != null ? bId.m_135815_().toLowerCase() : "";
                int bType = 0;
                if (bPath.contains("swamp") || bPath.contains("mangrove")) bType = 1;
                else if (bPath.contains("jungle")) bType = 2;
                else if (bPath.contains("taiga") || bPath.contains("snowy") || bPath.contains("cold") || bPath.contains("frozen") || bPath.contains("ice")) bType = 3;
                else if (bPath.contains("badlands") || bPath.contains("mesa")) bType = 4;
                
                WeatheringDataManager.setDirtType(uuid, dirtType);
                WeatheringDataManager.setLayerBiomeType(uuid, dirtType, bType);
                
                // Scale fall distance to dirt amount: Every 3.3 meters of fall distance over 3 blocks gives ~5% dirt coverage, capped at 12%
                float currentLayerDirt = WeatheringDataManager.getDirtLayer(uuid, dirtType);
                // Example: f_19789_ 7.0 gives (7 - 3) * 0.015 = 0.06; the 0.12 cap is reached at
                // 11.0, and a layer already at 0.95 clamps to 1.0.
                float dirtAdded = Math.min(0.12f, (entity.f_19789_ - 3.0f) * 0.015f);
                float newDirt = Math.min(1.0f, currentLayerDirt + dirtAdded);
                
                WeatheringDataManager.setDirtLayer(uuid, dirtType, newDirt);
                
                // Promotion happens only when the layer crosses 0.01 from at or below it, so
                // repeated landings on an already dirty layer keep the current order.
                if (currentLayerDirt <= 0.01f && newDirt > 0.01f) {
                    WeatheringDataManager.promoteLayerToTop(uuid, dirtType);
                }
                
                // Assign random mask for this layer
                WeatheringDataManager.getDirtLayerMask(uuid, dirtType);
                
                // Sync layer state to clients
                WeatheringNetworking.syncToClients(entity);
            }
        }
    }
}
