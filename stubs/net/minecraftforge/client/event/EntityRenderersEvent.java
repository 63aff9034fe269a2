// Stand-in for Forge 47's EntityRenderersEvent (not the real class): AddLayers hands out the player
// renderers by skin model and the other entity renderers by type.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/**
 * AddLayers keeps the two maps it is given, so layers added to the returned renderers reach the
 * host's own renderers; Forge's event also offers getContext and getEntityModels, which are not
 * here.
 */
public abstract class EntityRenderersEvent extends Event {
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, LivingEntityRenderer<?, ?>> skins;
        private final Map<EntityType<?>, LivingEntityRenderer<?, ?>> renderers;

        public AddLayers(Map<String, LivingEntityRenderer<?, ?>> skins, Map<EntityType<?>, LivingEntityRenderer<?, ?>> renderers) {
            this.skins = skins;
            this.renderers = renderers;
        }

        public Set<String> getSkins() { return skins.keySet(); }

        @SuppressWarnings("unchecked")
        public <R extends LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>>> R getSkin(String skinName) {
            return (R) skins.get(skinName);
        }

        @SuppressWarnings("unchecked")
        public <T extends LivingEntity, R extends LivingEntityRenderer<T, ? extends EntityModel<T>>> R getRenderer(EntityType<? extends T> entityType) {
            return (R) renderers.get(entityType);
        }
    }
}
