// Stand-in for Minecraft 1.20.1's PlayerModel (not the real class): the humanoid model with the outer skin
// layer (sleeves, pants, jacket), which follows the inner parts.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * The game's model also has cloak and ear parts and a slim-arm variant, which this stub leaves
 * out.
 */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_ = new ModelPart("left_sleeve", 5, 2, 0);
    public final ModelPart f_103375_ = new ModelPart("right_sleeve", -5, 2, 0);
    public final ModelPart f_103376_ = new ModelPart("left_pants", 1.9f, 12, 0);
    public final ModelPart f_103377_ = new ModelPart("right_pants", -1.9f, 12, 0);
    public final ModelPart f_103378_ = new ModelPart("jacket", 0, 0, 0);

    @Override
    protected List<ModelPart> parts() {
        List<ModelPart> parts = new ArrayList<>(super.parts());
        parts.addAll(List.of(f_103374_, f_103375_, f_103376_, f_103377_, f_103378_));
        return parts;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        f_103374_.copyFrom(f_102812_);
        f_103375_.copyFrom(f_102811_);
        f_103376_.copyFrom(f_102814_);
        f_103377_.copyFrom(f_102813_);
        f_103378_.copyFrom(f_102810_);
    }
}
