// Stand-in for Minecraft 1.20.1's HumanoidModel (not the real class): head, hat, body, arms and legs, posed
// from the head angles and the limb swing.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_ = new ModelPart("head", 0, 0, 0);
    public final ModelPart f_102809_ = new ModelPart("hat", 0, 0, 0);
    public final ModelPart f_102810_ = new ModelPart("body", 0, 0, 0);
    public final ModelPart f_102811_ = new ModelPart("right_arm", -5, 2, 0);
    public final ModelPart f_102812_ = new ModelPart("left_arm", 5, 2, 0);
    public final ModelPart f_102813_ = new ModelPart("right_leg", -1.9f, 12, 0);
    public final ModelPart f_102814_ = new ModelPart("left_leg", 1.9f, 12, 0);

    protected List<ModelPart> parts() {
        return List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
    }

    /** Shows or hides every part, as the renderer does each frame before drawing a player. */
    public void setAllVisible(boolean visible) {
        for (ModelPart part : parts()) part.f_104207_ = visible;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (ModelPart part : parts()) part.resetPose();
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        f_102809_.copyFrom(f_102808_);
        // ageInTicks goes unused here, and crouching, riding, arm poses and the attack swing are
        // left out; the game's model handles these and also bobs the arms with ageInTicks.
        float swing = (float) Math.cos(limbSwing * 0.6662f) * limbSwingAmount;
        f_102811_.f_104203_ = -swing;
        f_102812_.f_104203_ = swing;
        f_102813_.f_104203_ = swing * 1.4f;
        f_102814_.f_104203_ = -swing * 1.4f;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart part : parts()) part.m_104306_(poseStack, consumer, light, overlay, r, g, b, a);
    }
}
