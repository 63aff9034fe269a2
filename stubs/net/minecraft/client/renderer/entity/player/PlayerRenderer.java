// Stand-in for Minecraft 1.20.1's PlayerRenderer (not the real class): the player body, and the first-person
// hands (arm and sleeve).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer() {
        super(new PlayerModel<>());
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) { return player.m_108560_(); }

    /** Draws the player; every skin part is shown again first, as the game does each frame. */
    @Override
    public void m_7392_(AbstractClientPlayer player, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        m_117818_(player);
        super.m_7392_(player, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    public void m_117770_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        m_117775_(poseStack, buffers, light, player, model.f_102811_, model.f_103375_);
    }

    public void m_117813_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        m_117775_(poseStack, buffers, light, player, model.f_102812_, model.f_103374_);
    }

    /** setModelProperties: shows every skin part, as the game does for a player who is not a spectator. */
    private void m_117818_(AbstractClientPlayer player) {
        model.setAllVisible(true);
    }

    /** renderHand: the skin parts are set up before the arm and sleeve are drawn. */
    private void m_117775_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player, ModelPart arm, ModelPart sleeve) {
        m_117818_(player);
        model.m_6973_(player, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        arm.f_104203_ = 0.0f;
        arm.m_104301_(poseStack, buffers.m_6299_(RenderType.entitySolid(player.m_108560_())), light, OverlayTexture.f_118083_);
        sleeve.f_104203_ = 0.0f;
        sleeve.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110473_(player.m_108560_())), light, OverlayTexture.f_118083_);
    }
}
