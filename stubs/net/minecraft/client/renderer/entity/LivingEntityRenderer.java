// Stand-in for Minecraft 1.20.1's LivingEntityRenderer (not the real class): poses the model, draws it with
// the entity's texture, then draws each added layer.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> implements RenderLayerParent<T, M> {
    protected final M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) { this.model = model; }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override
    public M m_7200_() { return model; }

    public abstract ResourceLocation getTextureLocation(T entity);

    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        float ageInTicks = entity.f_19797_ + partialTicks;
        // The game takes limb swing from the walk animation and head angles from the rotations;
        // here swing follows the tick count, only while sprinting, and the head stays at zero.
        float limbSwing = entity.f_19797_ * 0.5f;
        float limbSwingAmount = entity.m_20142_() ? 1.0f : 0.0f;
        model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, 0.0f, 0.0f);
        VertexConsumer consumer = buffers.m_6299_(RenderType.entityCutoutNoCull(getTextureLocation(entity)));
        model.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(poseStack, buffers, packedLight, entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, 0.0f, 0.0f);
        }
        poseStack.m_85849_();
    }
}
