// Stand-in for Minecraft 1.20.1's ModelPart (not the real class): one named cube with pivot, rotation,
// scale and visibility; drawing hands the part to the vertex consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    public final String name;
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    public float f_233553_ = 1.0f, f_233554_ = 1.0f, f_233555_ = 1.0f;
    private final float initialX, initialY, initialZ;

    public ModelPart(String name, float x, float y, float z) {
        this.name = name;
        this.initialX = x; this.initialY = y; this.initialZ = z;
        resetPose();
    }

    public void resetPose() {
        f_104200_ = initialX; f_104201_ = initialY; f_104202_ = initialZ;
        f_104203_ = 0; f_104204_ = 0; f_104205_ = 0;
    }

    public void copyFrom(ModelPart other) {
        f_104200_ = other.f_104200_; f_104201_ = other.f_104201_; f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_; f_104204_ = other.f_104204_; f_104205_ = other.f_104205_;
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_) return;
        // The game applies pivot and rotation on the pose stack and draws cubes and children; this
        // stub hands the whole part to the consumer.
        consumer.drawPart(this, poseStack, r, g, b, a);
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        m_104306_(poseStack, consumer, light, overlay, 1.0f, 1.0f, 1.0f, 1.0f);
    }
}
