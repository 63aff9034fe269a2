// Stand-in host (not Minecraft's renderer): a MultiBufferSource that draws nothing and records each draw
// (render type and texture, model part, colour and alpha, scale, rotations) for the console to print.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class Recorder implements MultiBufferSource {
    @Override
    public VertexConsumer m_6299_(RenderType type) {
        // Nothing is drawn and every vertex call except colour is ignored, unlike the game's
        // buffers, which store each vertex; each quad is reported with the colour of its last
        // colour call.
        return new VertexConsumer() {
            private int vertices;
            private float r, g, b, a;

            @Override
            public void drawPart(ModelPart part, PoseStack poseStack, float r, float g, float b, float a) {
                StringBuilder line = new StringBuilder(String.format("draw %s %s rgb(%.3f, %.3f, %.3f) alpha %.3f", type, part.name, r, g, b, a));
                if (part.f_233553_ != 1 || part.f_233554_ != 1 || part.f_233555_ != 1) {
                    line.append(String.format(" scale %.4f", part.f_233553_));
                }
                if (part.f_104203_ != 0 || part.f_104204_ != 0 || part.f_104205_ != 0) {
                    line.append(String.format(" rot(%.4f, %.4f, %.4f)", part.f_104203_, part.f_104204_, part.f_104205_));
                }
                Report.line(line.toString());
            }

            @Override
            public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }

            @Override
            public VertexConsumer m_85950_(float r, float g, float b, float a) {
                this.r = r; this.g = g; this.b = b; this.a = a;
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) { return this; }

            @Override
            public VertexConsumer m_86008_(int overlay) { return this; }

            @Override
            public VertexConsumer m_85969_(int light) { return this; }

            @Override
            public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }

            @Override
            public void m_5752_() {
                if (++vertices % 4 == 0) Report.line(String.format("draw %s quad rgb(%.3f, %.3f, %.3f) alpha %.3f", type, r, g, b, a));
            }
        };
    }
}
