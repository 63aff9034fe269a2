/*
 * Holds a snapshot of one entity's weathering state for the client. The server builds it with the
 * long constructor, encode writes every field in a fixed order, and the buffer constructor reads
 * them back in that same order. handle hands the decoded packet to
 * ClientPacketHandler.handleWeatheringSync through the context's work queue. The four arrays
 * always take four slots on the wire and carry no length prefix, while the dynamic effect list is
 * preceded by its size.
 */
package com.example.weathering.network;

import com.example.weathering.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class WeatheringSyncPacket {
    /**
     * Holds the int taken from the entity's m_19879_, not its UUID, because the UUID is only used
     * for lookups on the sending side.
     */
    private final int entityId;
    private final float[] dirtLayers;
    private final float blood;
    private final float wetness;
    private final float charred;
    private final float frost;
    private final int dirtType;
    private final int[] dirtMasks;
    private final int[] layerBiomes;
    private final int[] layerOrder;
    private final int bloodMaskIndex;
    private final int wetMaskIndex;
    private final int charMaskIndex;
    private final int frostMaskIndex;
    private final float shakeIntensity;
    private final boolean breathingDisabled;
    private final boolean shakeDisabled;
    
    /**
     * Holds one entry per dynamic effect: its id, level and mask index. The sender puts 0 in mask
     * when it has no mask for that id.
     */
    public record DynamicEffectData(net.minecraft.resources.ResourceLocation id, float level, int mask) {}
    private final java.util.List<DynamicEffectData> dynamicEffects;

    /**
     * The arrays and the list are kept by reference, so changes made before encode runs are what
     * gets sent. encode needs each array to have at least four elements.
     */
    public WeatheringSyncPacket(int entityId, float[] dirtLayers, float blood, float wetness, float charred, float frost, int dirtType, int[] dirtMasks, int[] layerBiomes, int[] layerOrder, int bloodMaskIndex, int wetMaskIndex, int charMaskIndex, int frostMaskIndex, float shakeIntensity, boolean breathingDisabled, boolean shakeDisabled, java.util.List<DynamicEffectData> dynamicEffects) {
        this.entityId = entityId;
        this.dirtLayers = dirtLayers;
        this.blood = blood;
        this.wetness = wetness;
        this.charred = charred;
        this.frost = frost;
        this.dirtType = dirtType;
        this.dirtMasks = dirtMasks;
        this.layerBiomes = layerBiomes;
        this.layerOrder = layerOrder;
        this.bloodMaskIndex = bloodMaskIndex;
        this.wetMaskIndex = wetMaskIndex;
        this.charMaskIndex = charMaskIndex;
        this.frostMaskIndex = frostMaskIndex;
        this.shakeIntensity = shakeIntensity;
        this.breathingDisabled = breathingDisabled;
        this.shakeDisabled = shakeDisabled;
        this.dynamicEffects = dynamicEffects;
    }

    /**
     * Fields are read in exactly the order encode writes them. A field added on one side must sit
     * at the same position on the other side, or every value after it is misread.
     */
    public WeatheringSyncPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        // Always allocates four slots, matching the four unprefixed writes in encode.
        this.dirtLayers = new float[4];
        for (int i = 0; i < 4; i++) this.dirtLayers[i] = buf.readFloat();
        this.blood = buf.readFloat();
        this.wetness = buf.readFloat();
        this.charred = buf.readFloat();
        this.frost = buf.readFloat();
        this.dirtType = buf.readInt();
        this.dirtMasks = new int[4];
        for (int i = 0; i < 4; i++) this.dirtMasks[i] = buf.readInt();
        this.layerBiomes = new int[4];
        for (int i = 0; i < 4; i++) this.layerBiomes[i] = buf.readInt();
        this.layerOrder = new int[4];
        for (int i = 0; i < 4; i++) this.layerOrder[i] = buf.readInt();
        this.bloodMaskIndex = buf.readInt();
        this.wetMaskIndex = buf.readInt();
        this.charMaskIndex = buf.readInt();
        this.frostMaskIndex = buf.readInt();
        this.shakeIntensity = buf.readFloat();
        this.breathingDisabled = buf.readBoolean();
        this.shakeDisabled = buf.readBoolean();
        
        // The size prefix controls how many entries follow, each read as id, level and mask. A
        // size of 0 leaves the list empty.
        int dynSize = buf.readInt();
        this.dynamicEffects = new java.util.ArrayList<>();
        for (int i = 0; i < dynSize; i++) {
            net.minecraft.resources.ResourceLocation id = buf.m_130281_();
            float level = buf.readFloat();
            int maskIdx = buf.readInt();
            this.dynamicEffects.add(new DynamicEffectData(id, level, maskIdx));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
        // Writes only the first four elements of each array, with no length. An array longer than
        // four loses the rest, and one shorter than four throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) buf.writeFloat(this.dirtLayers[i]);
        buf.writeFloat(this.blood);
        buf.writeFloat(this.wetness);
        buf.writeFloat(this.charred);
        buf.writeFloat(this.frost);
        buf.writeInt(this.dirtType);
        for (int i = 0; i < 4; i++) buf.writeInt(this.dirtMasks[i]);
        for (int i = 0; i < 4; i++) buf.writeInt(this.layerBiomes[i]);
        for (int i = 0; i < 4; i++) buf.writeInt(this.layerOrder[i]);
        buf.writeInt(this.bloodMaskIndex);
        buf.writeInt(this.wetMaskIndex);
        buf.writeInt(this.charMaskIndex);
        buf.writeInt(this.frostMaskIndex);
        buf.writeFloat(this.shakeIntensity);
        buf.writeBoolean(this.breathingDisabled);
        buf.writeBoolean(this.shakeDisabled);

        // Dynamic effects come last, as a size followed by id, level and mask per entry. This must
        // stay the same as the read loop in the buffer constructor.
        buf.writeInt(this.dynamicEffects.size());
        for (DynamicEffectData ded : this.dynamicEffects) {
            buf.m_130085_(ded.id());
            buf.writeFloat(ded.level());
            buf.writeInt(ded.mask());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The client update is queued on the context's work queue, and the packet is marked
        // handled immediately.
        ctx.enqueueWork(() -> ClientPacketHandler.handleWeatheringSync(this));
        ctx.setPacketHandled(true);
    }

    public int getEntityId() { return entityId; }
    /**
     * The internal arrays are returned directly, so a caller that writes to them changes this
     * packet's data.
     */
    public float[] getDirtLayers() { return dirtLayers; }
    public float getBlood() { return blood; }
    public float getWetness() { return wetness; }
    public float getCharred() { return charred; }
    public float getFrost() { return frost; }
    public int getDirtType() { return dirtType; }
    public int[] getDirtMasks() { return dirtMasks; }
    public int[] getLayerBiomes() { return layerBiomes; }
    public int[] getLayerOrder() { return layerOrder; }
    public int getBloodMaskIndex() { return bloodMaskIndex; }
    public int getWetMaskIndex() { return wetMaskIndex; }
    public int getCharMaskIndex() { return charMaskIndex; }
    public int getFrostMaskIndex() { return frostMaskIndex; }
    public float getShakeIntensity() { return shakeIntensity; }
    public boolean isBreathingDisabled() { return breathingDisabled; }
    public boolean isShakeDisabled() { return shakeDisabled; }
    public java.util.List<DynamicEffectData> getDynamicEffects() { return dynamicEffects; }
}
