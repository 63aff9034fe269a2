/*
 * Carries a list of skin effect definitions as one network message. The list constructor wraps
 * data built on the sending side, encode writes it to a FriendlyByteBuf, and the buffer
 * constructor reads it back in exactly the same field order. handle passes the decoded packet to
 * ClientPacketHandler.handleRegistrySync through the context's work queue.
 */
package com.example.weathering.network;

import com.example.weathering.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class RegistrySyncPacket {
    /**
     * Stored as passed in, with no copy, so later changes to the caller's list show up in encode
     * and getEffects.
     */
    private final List<EffectData> effects;

    /**
     * blendMode travels as a plain String; the sender fills it from an enum's name(), so renaming
     * that enum constant changes the value on the wire.
     */
    public record EffectData(
            ResourceLocation id,
            List<ResourceLocation> textures,
            int defaultColor,
            float scale,
            boolean useAdaptiveColor,
            String blendMode,
            boolean hideOuterLayers
    ) {}

    public RegistrySyncPacket(List<EffectData> effects) {
        this.effects = effects;
    }

    public RegistrySyncPacket(FriendlyByteBuf buf) {
        // Read order must mirror encode: count, then per effect the id, texture count, textures,
        // color, scale, adaptive flag, blend mode and hide flag. A count of 0 yields an empty
        // list.
        int count = buf.readInt();
        effects = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ResourceLocation id = buf.m_130281_();
            int texCount = buf.readInt();
            List<ResourceLocation> textures = new ArrayList<>();
            for (int j = 0; j < texCount; j++) {
                textures.add(buf.m_130281_());
            }
            int defaultColor = buf.readInt();
            float scale = buf.readFloat();
            boolean useAdaptiveColor = buf.readBoolean();
            String blendMode = buf.m_130277_();
            boolean hideOuterLayers = buf.readBoolean();
            effects.add(new EffectData(id, textures, defaultColor, scale, useAdaptiveColor, blendMode, hideOuterLayers));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(effects.size());
        for (EffectData eff : effects) {
            buf.m_130085_(eff.id());
            buf.writeInt(eff.textures().size());
            for (ResourceLocation tex : eff.textures()) {
                buf.m_130085_(tex);
            }
            buf.writeInt(eff.defaultColor());
            buf.writeFloat(eff.scale());
            buf.writeBoolean(eff.useAdaptiveColor());
            buf.m_130070_(eff.blendMode());
            buf.writeBoolean(eff.hideOuterLayers());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The client update runs from the context's work queue rather than inside this call, and
        // the packet is marked handled right away without waiting for that work.
        ctx.enqueueWork(() -> ClientPacketHandler.handleRegistrySync(this));
        ctx.setPacketHandled(true);
    }

    public List<EffectData> getEffects() { return effects; }
}
