/*
 * Draws weathering overlays on a humanoid model: a breath puff in front of the head, then wetness,
 * dirt, blood, frost and every registered SkinEffect. Each overlay re-renders the same model
 * slightly enlarged, with a mask texture and a tint. loadMasks fills the static mask lists and
 * dirt stage groups, and the render pass indexes them with per-entity seeds from
 * WeatheringDataManager. Dirt color and peak dirt level are remembered in static maps keyed by
 * UUID strings, so colors ease in over frames and dirt fades evenly as it washes off. Each scaled
 * pass sets the model scale back to 1.0 before the next pass.
 */
package com.example.weathering.client;

import com.example.weathering.WeatheringConfig;
import com.example.weathering.WeatheringDataManager;
import com.example.weathering.WeatheringMod;
import com.example.weathering.api.SkinEffect;
import com.example.weathering.api.SkinEffectRegistry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

public class WeatheringFeatureRenderer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    /**
     * Filled by loadMasks with every png found under textures_dirt. Wetness, frost and
     * single-texture dirt pick an entry with Math.abs(seed) % size, so the list must not be empty;
     * loadMasks adds a default entry when the scan finds none.
     */
    public static final List<ResourceLocation> DIRT_MASKS = new ArrayList<>();
    /**
     * Blood masks, picked by seed in the same way; loadMasks adds a default entry when none are
     * found.
     */
    public static final List<ResourceLocation> BLOOD_MASKS = new ArrayList<>();
    /**
     * Plain texture used in three places: as stage 1 when a dirt group lacks one, for the breath
     * cubes, and for SkinEffects with no mask textures.
     */
    public static final ResourceLocation WHITE_TEXTURE = new ResourceLocation("minecraft", "textures/misc/white.png");

    
    /**
     * Four textures for one dirt group, one per quarter of the peak dirt level; stage k starts to
     * show once the peak passes (k-1) * 0.25.
     */
    public static class DirtMaskGroup {
        public final ResourceLocation stage1, stage2, stage3, stage4;
        public DirtMaskGroup(ResourceLocation s1, ResourceLocation s2, ResourceLocation s3, ResourceLocation s4) {
            this.stage1 = s1; this.stage2 = s2; this.stage3 = s3; this.stage4 = s4;
        }
        /**
         * Any stage outside 1..4 returns stage1, so a bad index still yields a texture.
         */
        public ResourceLocation getStage(int stage) {
            return switch (stage) {
                case 1 -> stage1;
                case 2 -> stage2;
                case 3 -> stage3;
                case 4 -> stage4;
                default -> stage1;
            };
        }
    }
    /**
     * Built by loadMasks in group-name order. Renderers pick a group with Math.abs(seed) % size,
     * so a given seed maps to the same group as long as the set of groups is unchanged.
     */
    public static final List<DirtMaskGroup> DIRT_MASK_GROUPS = new ArrayList<>();

    /**
     * Mutable eased tint for one dirt layer of one entity; the dirt methods move it 5% toward the
     * target color on every call instead of jumping.
     */
    public static class ColorTransitionState {
        public float currentR, currentG, currentB;
        public ColorTransitionState(float r, float g, float b) {
            this.currentR = r; this.currentG = g; this.currentB = b;
        }
    }

    /**
     * Snapshot of the head part's rotation and pivot values, taken when a breath puff starts; the
     * pivots are divided by 16 when applied.
     */
    public static class HeadRotationState {
        public final float yaw, pitch, roll, pivotX, pivotY, pivotZ;
        public HeadRotationState(float yaw, float pitch, float roll, float pivotX, float pivotY, float pivotZ) {
            this.yaw = yaw; this.pitch = pitch; this.roll = roll;
            this.pivotX = pivotX; this.pivotY = pivotY; this.pivotZ = pivotZ;
        }
    }

    /**
     * Per-entity pose captured on the first frame of a puff. Later frames measure movement and
     * turning relative to this start, which keeps the puff where it began instead of following the
     * body.
     */
    public static class BreathState {
        public final HeadRotationState headRotation;
        public final Vec3 startPos;
        public final float bodyYaw;
        public BreathState(HeadRotationState headRotation, Vec3 startPos, float bodyYaw) {
            this.headRotation = headRotation;
            this.startPos = startPos;
            this.bodyYaw = bodyYaw;
        }
    }

    /**
     * Keys are uuid + "_" + layer + "_multi" in layered mode, and uuid + "_0_single" in merged
     * mode. Entries are created on the first render and nothing in this class removes them.
     */
    public static final ConcurrentHashMap<String, ColorTransitionState> LAYER_TRANSITIONS = new ConcurrentHashMap<>();
    /**
     * One entry per entity while its puff is showing; removed on any frame outside the puff window
     * or whenever breathing is off.
     */
    private static final ConcurrentHashMap<UUID, BreathState> BREATH_STATES = new ConcurrentHashMap<>();
    /**
     * Highest level seen since the layer was last clean. Keys are "uuid_layer" in layered mode and
     * "uuid_0_single_max" in merged mode; an entry is removed when its level drops to 0.01 or
     * below.
     */
    public static final ConcurrentHashMap<String, Float> MAX_DIRT_LEVELS = new ConcurrentHashMap<>();

    public WeatheringFeatureRenderer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    /**
     * Clears and rebuilds all three static mask collections, so a repeated call discards earlier
     * results. After it returns, DIRT_MASKS, BLOOD_MASKS and DIRT_MASK_GROUPS each hold at least
     * one entry.
     */
    public static void loadMasks(ResourceManager manager) {
        DIRT_MASKS.clear();
        BLOOD_MASKS.clear();
        DIRT_MASK_GROUPS.clear();
        
        // Only .png ids whose m_135827_ value equals the mod id are kept.
        Map<ResourceLocation, Resource> resources = manager.m_214159_("textures/entity/textures_blood", id -> 
            id.m_135815_().endsWith(".png") && id.m_135827_().equals(WeatheringMod.MOD_ID)
        );
        
        for (ResourceLocation id : resources.keySet()) {
            BLOOD_MASKS.add(id);
        }
        
        Map<ResourceLocation, Resource> dirtResources = manager.m_214159_("textures/entity/textures_dirt", id -> 
            id.m_135815_().endsWith(".png") && id.m_135827_().equals(WeatheringMod.MOD_ID)
        );
        
        // The TreeMap orders groups by folder name, which fixes each group's index in
        // DIRT_MASK_GROUPS whatever order the lookup returns.
        Map<String, Map<Integer, ResourceLocation>> tempGroups = new TreeMap<>();
        
        // Every dirt png goes into DIRT_MASKS. Only files one folder deeper whose names contain
        // stage-1 to stage-4 also join a group; e.g. textures_dirt/mud/stage-2.png becomes stage 2
        // of group "mud", while textures_dirt/splat.png stays ungrouped.
        for (ResourceLocation id : dirtResources.keySet()) {
            DIRT_MASKS.add(id);
            String path = id.m_135815_(); // e.g. textures/entity/textures_dirt/group/stage-1.png
            if (path.startsWith("textures/entity/textures_dirt/")) {
                String subPath = path.substring("textures/entity/textures_dirt/".length());
                int slashIndex = subPath.indexOf('/');
                if (slashIndex != -1) {
                    String groupName = subPath.substring(0, slashIndex);
                    String fileName = subPath.substring(slashIndex + 1);
                    int stageNum = -1;
                    // Checked in ascending order, and the first match wins.
                    if (fileName.contains("stage-1")) stageNum = 1;
                    else if (fileName.contains("stage-2")) stageNum = 2;
                    else if (fileName.contains("stage-3")) stageNum = 3;
                    else if (fileName.contains("stage-4")) stageNum = 4;
                    
                    if (stageNum != -1) {
                        tempGroups.computeIfAbsent(groupName, k -> new HashMap<>()).put(stageNum, id);
                    }
                }
            }
        }
        
        for (Map.Entry<String, Map<Integer, ResourceLocation>> entry : tempGroups.entrySet()) {
            Map<Integer, ResourceLocation> stageMap = entry.getValue();
            ResourceLocation s1 = stageMap.get(1);
            ResourceLocation s2 = stageMap.get(2);
            ResourceLocation s3 = stageMap.get(3);
            ResourceLocation s4 = stageMap.get(4);
            
            // Fallbacks if some stages are missing
            if (s1 == null) s1 = WHITE_TEXTURE;
            // Each missing stage reuses the one below it; a group with only stage-3 becomes white,
            // white, stage-3, stage-3.
            if (s2 == null) s2 = s1;
            if (s3 == null) s3 = s2;
            if (s4 == null) s4 = s3;
            
            DIRT_MASK_GROUPS.add(new DirtMaskGroup(s1, s2, s3, s4));
        }
        
        // Loose masks with no group folder each become a group that uses the same texture for all
        // four stages.
        if (DIRT_MASK_GROUPS.isEmpty() && !DIRT_MASKS.isEmpty()) {
            for (ResourceLocation loc : DIRT_MASKS) {
                DIRT_MASK_GROUPS.add(new DirtMaskGroup(loc, loc, loc, loc));
            }
        }
        
        // Default dirt group if none exists
        if (DIRT_MASK_GROUPS.isEmpty()) {
            ResourceLocation def = new ResourceLocation(WeatheringMod.MOD_ID, "textures/entity/textures_dirt/dirt_mask.png");
            DIRT_MASK_GROUPS.add(new DirtMaskGroup(def, def, def, def));
        }

        // Keeps both lists non-empty even when the scan finds nothing, which the modulo indexing
        // in the render code relies on.
        if (DIRT_MASKS.isEmpty()) {
            DIRT_MASKS.add(new ResourceLocation(WeatheringMod.MOD_ID, "textures/entity/textures_dirt/dirt_mask.png"));
        }
        if (BLOOD_MASKS.isEmpty()) {
            BLOOD_MASKS.add(new ResourceLocation(WeatheringMod.MOD_ID, "textures/entity/textures_blood/blood_mask.png"));
        }
    }

    /**
     * Base dirt tint plus a darker companion tone derived from it.
     */
    public static class AdaptiveColor {
        public final float r, g, b;
        public final float shadowR, shadowG, shadowB;

        public AdaptiveColor(float r, float g, float b, float shadowR, float shadowG, float shadowB) {
            this.r = r; this.g = g; this.b = b;
            this.shadowR = shadowR; this.shadowG = shadowG; this.shadowB = shadowB;
        }
    }

    /**
     * type selects the material (1 sand or clay, 2 grey, 3 near white, any other value earth), and
     * biomeType picks the variant within types 1 and earth. lum is the skin luminance; skinR/G/B
     * is the skin color the tint adapts to.
     */
    public static AdaptiveColor calculateAdaptiveDirtColor(int type, int biomeType, float lum, float skinR, float skinG, float skinB) {
        float r, g, b;

        if (type == 1) {
            if (biomeType == 4) {
                r = 0.65f; g = 0.28f; b = 0.15f; // Reddish clay
            } else {
                r = 0.78f; g = 0.60f; b = 0.36f; // Light sand
            }
        } else if (type == 2) {
            r = 0.42f; g = 0.43f; b = 0.45f; // Grey
        } else if (type == 3) {
            r = 0.95f; g = 0.98f; b = 1.00f; // Near white, slightly blue
        } else {
            if (biomeType == 1) {
                r = 0.11f; g = 0.12f; b = 0.08f; // Near black
            } else if (biomeType == 2) {
                r = 0.20f; g = 0.24f; b = 0.12f; // Mossy green
            } else if (biomeType == 3) {
                r = 0.25f; g = 0.23f; b = 0.22f; // Dusty grey
            } else {
                r = 0.35f; g = 0.22f; b = 0.12f; // Dark brown
            }
        }

        // Adapt the color to the skin; type 3 keeps its base color
        if (type != 3) {
            // Below 0.32 luminance the skin color is ignored and the base is lifted instead. With
            // lum 0.2, shadowDepth is 0.102, so dark brown 0.35, 0.22, 0.12 becomes about 0.48,
            // 0.33, 0.21.
            if (lum < 0.32f) {
                // Lighten the color on dark skin so it stays visible
                float shadowDepth = (0.32f - lum) * 0.85f;
                r = Math.min(1.0f, r + shadowDepth * 1.3f);
                g = Math.min(1.0f, g + shadowDepth * 1.1f);
                b = Math.min(1.0f, b + shadowDepth * 0.9f);
            } else {
                // Tint the base color by the skin color relative to a reference skin tone
                r = Math.max(0.10f, Math.min(0.95f, r * (skinR / 0.82f)));
                // Skin equal to 0.82, 0.70, 0.60 leaves the base unchanged. The fallback skin
                // 0.85, 0.70, 0.60 turns red 0.35 into about 0.363 and keeps green and blue. Each
                // channel is clamped between its own floor and 0.95.
                g = Math.max(0.08f, Math.min(0.95f, g * (skinG / 0.70f)));
                b = Math.max(0.04f, Math.min(0.95f, b * (skinB / 0.60f)));
            }
        }

        // Shadow color: a darker tone of the base color
        float sr = r * 0.38f, sg = g * 0.32f, sb = b * 0.28f;
        // Types 1 and 3 replace the default shadow factors; type 3 keeps its shadow close to the
        // base, e.g. red 0.95 gives 0.665.
        if (type == 1) {
            sr = r * 0.55f; sg = g * 0.45f; sb = b * 0.35f;
        } else if (type == 3) {
            sr = r * 0.70f; sg = g * 0.80f; sb = b * 0.92f;
        }

        return new AdaptiveColor(r, g, b, sr, sg, sb);
    }

    /**
     * Writes one scale into every listed part, including the five extra PlayerModel parts; a null
     * model or null part is skipped. Callers reset the scale to 1.0 after each pass, because every
     * later pass reuses the same model object.
     */
    private void setModelScale(M model, float scale) {
        if (model == null) return;
        setScale(model.f_102808_, scale); setScale(model.f_102809_, scale); setScale(model.f_102810_, scale);
        setScale(model.f_102811_, scale); setScale(model.f_102812_, scale); setScale(model.f_102813_, scale);
        setScale(model.f_102814_, scale);
        if (model instanceof PlayerModel<?> playerModel) {
            setScale(playerModel.f_103374_, scale); setScale(playerModel.f_103375_, scale); setScale(playerModel.f_103376_, scale);
            setScale(playerModel.f_103377_, scale); setScale(playerModel.f_103378_, scale);
        }
    }

    private void setScale(ModelPart part, float scale) {
        if (part != null) {
            part.f_233553_ = scale;
            part.f_233554_ = scale;
            part.f_233555_ = scale;
        }
    }

    /**
     * Example: seed 0, salt 13 gives hash 403; 403 % 31 = 0, so the factor is 0.85. Seed 5 gives 5
     * ^ 403 = 406, remainder 3, factor 0.88. Math.abs is needed because Java's % keeps the sign of
     * a negative hash.
     */
    public static float getPartFactor(int seed, int salt) {
        // Hash seed and salt to deterministic ratio between 0.85 and 1.15
        int hash = seed ^ (salt * 31);
        // Map integer hash into range [0, 30] and add 0.85 to get [0.85, 1.15]
        return 0.85f + (Math.abs(hash % 31) / 100f);
    }

    /**
     * Six factors come from one seed with distinct salts, so each limb gets its own brightness,
     * which stays the same from frame to frame while the seed is unchanged. f_102808_ and
     * f_102809_ share fHead, and the five PlayerModel parts reuse the arm, leg and body factors.
     */
    private void renderModelWithVariance(M model, PoseStack poseStack, VertexConsumer buffer, int light, float r, float g, float b, float a, int seed) {
        float fHead = getPartFactor(seed, 13);
        float fBody = getPartFactor(seed, 29);
        float fLArm = getPartFactor(seed, 41);
        float fRArm = getPartFactor(seed, 53);
        float fLLeg = getPartFactor(seed, 67);
        float fRLeg = getPartFactor(seed, 79);

        renderPart(model.f_102808_, poseStack, buffer, light, r, g, b, a, fHead);
        renderPart(model.f_102809_, poseStack, buffer, light, r, g, b, a, fHead);
        renderPart(model.f_102810_, poseStack, buffer, light, r, g, b, a, fBody);
        renderPart(model.f_102812_, poseStack, buffer, light, r, g, b, a, fLArm);
        renderPart(model.f_102811_, poseStack, buffer, light, r, g, b, a, fRArm);
        renderPart(model.f_102814_, poseStack, buffer, light, r, g, b, a, fLLeg);
        renderPart(model.f_102813_, poseStack, buffer, light, r, g, b, a, fRLeg);

        if (model instanceof PlayerModel<?> playerModel) {
            renderPart(playerModel.f_103374_, poseStack, buffer, light, r, g, b, a, fLArm);
            renderPart(playerModel.f_103375_, poseStack, buffer, light, r, g, b, a, fRArm);
            renderPart(playerModel.f_103376_, poseStack, buffer, light, r, g, b, a, fLLeg);
            renderPart(playerModel.f_103377_, poseStack, buffer, light, r, g, b, a, fRLeg);
            renderPart(playerModel.f_103378_, poseStack, buffer, light, r, g, b, a, fBody);
        }
    }

    private void renderPart(ModelPart part, PoseStack poseStack, VertexConsumer buffer, int light, float r, float g, float b, float a, float factor) {
        if (part != null) {
            // Clamped so a factor above 1 cannot push a channel past 1.0; e.g. 0.95 * 1.15 gives
            // 1.0.
            float vr = Math.max(0.0f, Math.min(1.0f, r * factor));
            float vg = Math.max(0.0f, Math.min(1.0f, g * factor));
            float vb = Math.max(0.0f, Math.min(1.0f, b * factor));
            part.m_104306_(poseStack, buffer, light, OverlayTexture.f_118083_, vr, vg, vb, a);
        }
    }

    /**
     * index is the draw slot 0..3 and only affects the scale; layerType selects the stored layer,
     * its mask seed and its color.
     */
    private void renderDirtLayer(int layerType, int index, UUID uuid, T entity, Level level, Holder<Biome> biomeHolder, M model, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, WeatheringConfig config, float skinLum, float skinR, float skinG, float skinB, int dirtSeed) {
        int targetLayer = config.enableLayering ? layerType : 0;
        float layerLevel = WeatheringDataManager.getDirtLayer(uuid, targetLayer);
        // A clean layer forgets its peak, so the next time it gets dirty the wash gradient starts
        // fresh.
        if (layerLevel <= 0.01f) {
            String keyCleanup = uuid.toString() + "_" + targetLayer;
            MAX_DIRT_LEVELS.remove(keyCleanup);
            return;
        }
        
        int layerSeed = WeatheringDataManager.getDirtLayerMask(uuid, targetLayer);
        
        // Wash Gradient tracking
        String keyMax = uuid.toString() + "_" + targetLayer;
        // The peak only rises. washFactor = current / peak stays 1 while dirt builds and shrinks
        // as dirt washes off.
        float maxDirt = MAX_DIRT_LEVELS.compute(keyMax, (k, currentMax) -> {
            if (currentMax == null || layerLevel > currentMax) {
                return layerLevel;
            }
            return currentMax;
        });
        float washFactor = 1.0f;
        if (maxDirt > 0.01f) {
            washFactor = layerLevel / maxDirt;
        }

        int biomeType = WeatheringDataManager.getLayerBiomeType(uuid, layerType);
        var colors = calculateAdaptiveDirtColor(layerType, biomeType, skinLum, skinR, skinG, skinB);
        String transitionKey = uuid.toString() + "_" + targetLayer + (config.enableLayering ? "_multi" : "_single");
        // The first call seeds the state with the target color, so the first frame already shows
        // it. Later calls close 5% of the remaining gap, which leaves about half the gap after 14
        // calls (0.95^14 is about 0.49).
        ColorTransitionState state = LAYER_TRANSITIONS.computeIfAbsent(transitionKey, k -> new ColorTransitionState(colors.r, colors.g, colors.b));
        
        float lerpFactor = 0.05f; 
        state.currentR += (colors.r - state.currentR) * lerpFactor;
        state.currentG += (colors.g - state.currentG) * lerpFactor;
        state.currentB += (colors.b - state.currentB) * lerpFactor;

        // Slot 0 uses scale 1.004 and slot 3 uses 1.0049, so stacked layers sit on separate shells
        // above wetness (1.002) and frost (1.003) and below blood (1.005).
        float scale = 1.004f + (index * 0.0003f);
        setModelScale(model, scale);
        
        // Stages fill by the peak level rather than the current level, and washing then dims every
        // visible stage by the same washFactor.
        if (config.sequentialDirt && !DIRT_MASK_GROUPS.isEmpty()) {
            int groupIndex = Math.abs(layerSeed) % DIRT_MASK_GROUPS.size();
            DirtMaskGroup group = DIRT_MASK_GROUPS.get(groupIndex);
            
            // Worked example: peak 0.6, current 0.3, so washFactor is 0.5. Stages 1 and 2 are full
            // and get 0.5 each, stage 3 gets (0.6 - 0.5) / 0.25 = 0.4, times 0.5 = 0.2, and stage
            // 4 is zero and skipped.
            for (int s = 0; s < 4; s++) {
                float stageMin = s * 0.25f;
                float stageMax = stageMin + 0.25f;
                float stageAlpha;
                
                if (maxDirt <= stageMin) {
                    stageAlpha = 0.0f;
                } else if (maxDirt >= stageMax) {
                    stageAlpha = 1.0f;
                } else {
                    stageAlpha = (maxDirt - stageMin) / 0.25f;
                }
                
                stageAlpha *= washFactor;
                
                // A stage at 0.01 or below is not drawn.
                if (stageAlpha > 0.01f) {
                    ResourceLocation stageLoc = group.getStage(s + 1);
                    VertexConsumer dirtVertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(stageLoc));
                    renderModelWithVariance(model, poseStack, dirtVertexConsumer, packedLight, 
                        state.currentR, state.currentG, state.currentB, stageAlpha, layerSeed);
                }
            }
        } else if (!DIRT_MASKS.isEmpty()) {
            // Without groups, one mask is picked by seed and drawn with the current level as its
            // alpha, with no wash factor.
            int dirtIndex = Math.abs(layerSeed) % DIRT_MASKS.size();
            ResourceLocation stamp = DIRT_MASKS.get(dirtIndex);
            VertexConsumer dirtVertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(stamp));
            renderModelWithVariance(model, poseStack, dirtVertexConsumer, packedLight, 
                state.currentR, state.currentG, state.currentB, layerLevel, layerSeed);
        }
        // Restores the scale so the next layer and the later passes start from 1.0.
        setModelScale(model, 1.0f);
    }

    /**
     * Same flow as renderDirtLayer for merged mode, with its own keys, the mask seed of stored
     * layer 0, a fixed scale of 1.004, and totalDirt as the level; type only picks the color.
     */
    private void renderDirtLayerSingle(int type, float totalDirt, UUID uuid, T entity, Level level, Holder<Biome> biomeHolder, M model, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, WeatheringConfig config, float skinLum, float skinR, float skinG, float skinB, int dirtSeed) {
        if (totalDirt <= 0.01f) {
            String keyCleanup = uuid.toString() + "_0_single_max";
            MAX_DIRT_LEVELS.remove(keyCleanup);
            return;
        }
        
        int layerSeed = WeatheringDataManager.getDirtLayerMask(uuid, 0);
        
        // Wash Gradient tracking for single layer mode
        String keyMax = uuid.toString() + "_0_single_max";
        float maxDirt = MAX_DIRT_LEVELS.compute(keyMax, (k, currentMax) -> {
            if (currentMax == null || totalDirt > currentMax) {
                return totalDirt;
            }
            return currentMax;
        });
        float washFactor = 1.0f;
        if (maxDirt > 0.01f) {
            washFactor = totalDirt / maxDirt;
        }

        // The biome variant is looked up for the type passed in, while the mask seed stays tied to
        // layer 0.
        int biomeType = WeatheringDataManager.getLayerBiomeType(uuid, type);
        var colors = calculateAdaptiveDirtColor(type, biomeType, skinLum, skinR, skinG, skinB);
        String transitionKey = uuid.toString() + "_0_single";
        ColorTransitionState state = LAYER_TRANSITIONS.computeIfAbsent(transitionKey, k -> new ColorTransitionState(colors.r, colors.g, colors.b));
        
        float lerpFactor = 0.05f; 
        state.currentR += (colors.r - state.currentR) * lerpFactor;
        state.currentG += (colors.g - state.currentG) * lerpFactor;
        state.currentB += (colors.b - state.currentB) * lerpFactor;

        setModelScale(model, 1.004f);
        
        if (config.sequentialDirt && !DIRT_MASK_GROUPS.isEmpty()) {
            int groupIndex = Math.abs(layerSeed) % DIRT_MASK_GROUPS.size();
            DirtMaskGroup group = DIRT_MASK_GROUPS.get(groupIndex);
            
            for (int s = 0; s < 4; s++) {
                float stageMin = s * 0.25f;
                float stageMax = stageMin + 0.25f;
                float stageAlpha;
                
                if (maxDirt <= stageMin) {
                    stageAlpha = 0.0f;
                } else if (maxDirt >= stageMax) {
                    stageAlpha = 1.0f;
                } else {
                    stageAlpha = (maxDirt - stageMin) / 0.25f;
                }
                
                stageAlpha *= washFactor;
                
                if (stageAlpha > 0.01f) {
                    ResourceLocation stageLoc = group.getStage(s + 1);
                    VertexConsumer dirtVertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(stageLoc));
                    renderModelWithVariance(model, poseStack, dirtVertexConsumer, packedLight, 
                        state.currentR, state.currentG, state.currentB, stageAlpha, layerSeed);
                }
            }
        } else if (!DIRT_MASKS.isEmpty()) {
            int dirtIndex = Math.abs(layerSeed) % DIRT_MASKS.size();
            ResourceLocation stamp = DIRT_MASKS.get(dirtIndex);
            VertexConsumer dirtVertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(stamp));
            renderModelWithVariance(model, poseStack, dirtVertexConsumer, packedLight, 
                state.currentR, state.currentG, state.currentB, totalDirt, layerSeed);
        }
        setModelScale(model, 1.0f);
    }

    /**
     * Order per call: breath puff, wetness, dirt, blood, frost, then registered effects. Each
     * overlay draws the parent's model again at its own scale and tint.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        M model = this.m_117386_();
        WeatheringConfig config = WeatheringConfig.get();
        UUID uuid = entity.m_20148_();
        BlockPos pos = entity.m_20183_();

        Holder<Biome> biomeHolder = entity.m_9236_().m_204166_(pos);
        Level level = entity.m_9236_();
        
        // Each unit of m_123342_ above 64 lowers the temperature by 1/600, and m_46462_() lowers
        // it by 0.45. Base 0.5 at 154 gives 0.35, which is not cold because the test is strict;
        // with m_46462_ true it gives -0.1, which is cold.
        float baseTemp = biomeHolder.m_203334_().m_47554_();
        float dynamicTemp = baseTemp;
        if (pos.m_123342_() > 64) {
            dynamicTemp -= (pos.m_123342_() - 64) / 600.0f;
        }
        if (level.m_46462_()) {
            dynamicTemp -= 0.45f;
        }
        boolean isCold = dynamicTemp < 0.35f;

        // Breath check
        boolean shouldBreathe = !WeatheringDataManager.isBreathingDisabled(uuid) && (!config.breathOnlyInCold || isCold);
        // Breathing needs the entity not disabled, and either cold or breathOnlyInCold off. Any of
        // m_5833_, m_20069_ or m_5803_ being true blocks it and drops the snapshot.
        if (shouldBreathe && !entity.m_5833_() && !entity.m_20069_() && !entity.m_5803_()) {
            // The cast applies to ageInTicks before the modulo, so cycleTick is an int.
            // breathCycleTicks must be non-zero, or the integer modulo throws. The puff shows
            // during the first breathDurationTicks ticks of each cycle.
            int cycleTick = (int) ageInTicks % config.breathCycleTicks;
            if (cycleTick < config.breathDurationTicks && !DIRT_MASKS.isEmpty()) {
                // Phased breathing progress
                float delta = (float) cycleTick / config.breathDurationTicks;
                float baseSize = 0.04f;
                float size = baseSize + (delta * 0.16f);
                float offsetForward = delta * 0.28f;
                float offsetUp = delta * 0.08f;
                float alpha = (1.0f - delta) * config.breathOpacity;

                float currentBodyYaw = Mth.m_14189_(partialTicks, entity.f_20884_, entity.f_20883_);
                // Captured only on the first frame of each puff. The entry is removed once the
                // cycle leaves the window, so the next puff captures a new pose.
                BreathState state = BREATH_STATES.computeIfAbsent(uuid, k -> new BreathState(
                    new HeadRotationState(
                        model.f_102808_.f_104204_,
                        model.f_102808_.f_104203_,
                        model.f_102808_.f_104205_,
                        model.f_102808_.f_104200_,
                        model.f_102808_.f_104201_,
                        model.f_102808_.f_104202_
                    ),
                    new Vec3(
                        Mth.m_14139_(partialTicks, entity.f_19854_, entity.m_20185_()),
                        Mth.m_14139_(partialTicks, entity.f_19855_, entity.m_20186_()),
                        Mth.m_14139_(partialTicks, entity.f_19856_, entity.m_20189_())
                    ),
                    currentBodyYaw
                ));

                // Interpolated the same way as the captured start, so worldDelta is how far the
                // entity has moved since the puff began.
                double crX = Mth.m_14139_(partialTicks, entity.f_19854_, entity.m_20185_());
                double crY = Mth.m_14139_(partialTicks, entity.f_19855_, entity.m_20186_());
                double crZ = Mth.m_14139_(partialTicks, entity.f_19856_, entity.m_20189_());
                Vec3 currentRenderPos = new Vec3(crX, crY, crZ);
                
                Vec3 worldDelta = currentRenderPos.m_82546_(state.startPos);

                // Undoes the current body yaw, subtracts the movement since the start, then
                // applies the stored yaw. This keeps the puff at its starting place and facing
                // while the entity walks or turns; the two m_85841_(-1, -1, 1) calls bracket these
                // steps.
                poseStack.m_85836_();
                poseStack.m_85841_(-1F, -1F, 1F);
                poseStack.m_252781_(Axis.f_252436_.m_252977_(currentBodyYaw - 180.0F));
                poseStack.m_85837_(-worldDelta.f_82479_, -worldDelta.f_82480_, -worldDelta.f_82481_);
                poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - state.bodyYaw));
                poseStack.m_85841_(-1F, -1F, 1F);

                HeadRotationState head = state.headRotation;
                // Replays the snapshotted head pivot and rotations in roll, yaw, pitch order; a
                // zero angle is skipped.
                poseStack.m_252880_(head.pivotX / 16.0F, head.pivotY / 16.0F, head.pivotZ / 16.0F);
                if (head.roll != 0.0F) poseStack.m_252781_(Axis.f_252403_.m_252961_(head.roll));
                if (head.yaw != 0.0F) poseStack.m_252781_(Axis.f_252436_.m_252961_(head.yaw));
                if (head.pitch != 0.0F) poseStack.m_252781_(Axis.f_252529_.m_252961_(head.pitch));
                
                // A fixed base offset plus forward and upward drift that grows with delta.
                poseStack.m_252880_(0.0F, -0.05F - offsetUp, -0.25F - offsetForward);

                // All three cubes share one WHITE_TEXTURE consumer, so their color comes only from
                // the per-vertex tint.
                VertexConsumer breathVertices = bufferSource.m_6299_(RenderType.m_110473_(WHITE_TEXTURE));
                
                // Center main puff
                drawCube(breathVertices, poseStack.m_85850_(), size, 0.92f, 0.95f, 0.98f, alpha * 0.8f, packedLight);
                
                // Left breath section
                poseStack.m_85836_();
                // The side puffs' sideways offset scales with 1 - delta, so they converge on the
                // centre puff as it fades.
                poseStack.m_252880_(0.015f * (1.0f - delta), 0.01f, 0.015f);
                drawCube(breathVertices, poseStack.m_85850_(), size * 0.75f, 0.90f, 0.93f, 0.97f, alpha * 0.5f, packedLight);
                poseStack.m_85849_();
                
                // Right breath section
                poseStack.m_85836_();
                poseStack.m_252880_(-0.015f * (1.0f - delta), -0.01f, -0.015f);
                drawCube(breathVertices, poseStack.m_85850_(), size * 0.6f, 0.88f, 0.91f, 0.95f, alpha * 0.4f, packedLight);
                poseStack.m_85849_();

                // Matches the m_85836_ at the start of the breath block, so none of these
                // transforms reach the later passes.
                poseStack.m_85849_();
            } else {
                // Outside the puff window the snapshot is dropped, so the next puff captures a new
                // one.
                BREATH_STATES.remove(uuid);
            }
        } else {
            BREATH_STATES.remove(uuid);
        }

        // Current effect levels
        float blood = WeatheringDataManager.getBlood(uuid);
        float wetness = WeatheringDataManager.getWetness(uuid);
        float frost = WeatheringDataManager.getFrost(uuid);

        // 1. WETNESS RENDER
        if (wetness > 0.01f && config.showWetness && !DIRT_MASKS.isEmpty()) {
            // Wetness reuses the dirt mask list with its own seed, tinted blue-grey, with alpha at
            // 0.45 of the wetness level.
            int wetSeed = WeatheringDataManager.getWetMaskIndex(uuid);
            int mIdx = Math.abs(wetSeed) % DIRT_MASKS.size();
            ResourceLocation wetTex = DIRT_MASKS.get(mIdx);
            
            float r = 0.20f, g = 0.22f, b = 0.26f;
            float a = wetness * 0.45f;
            
            // At 1.002 it sits inside every dirt shell, and frost and blood sit outside it.
            setModelScale(model, 1.002f);
            VertexConsumer wetVertices = bufferSource.m_6299_(RenderType.m_110473_(wetTex));
            model.m_7695_(poseStack, wetVertices, packedLight, OverlayTexture.f_118083_, r, g, b, a);
            setModelScale(model, 1.0f);
        }

        // 2. DIRT LAYERS RENDER
        if (config.showDirt) {
            // Fallback skin for non-player entities; players read their colors from
            // SkinColorCache.
            float skinLum = 0.65f, skinR = 0.85f, skinG = 0.70f, skinB = 0.60f;
            if (entity instanceof AbstractClientPlayer clientPlayer) {
                var data = SkinColorCache.getColors(clientPlayer.m_108560_());
                skinLum = data.skinLuminance;
                skinR = data.r;
                skinG = data.g;
                skinB = data.b;
            }
            int dirtSeed = WeatheringDataManager.getDirtMaskIndex(uuid);

            if (!config.enableLayering) {
                // Merged multi-layer effect into a single dominant view when layering is disabled
                int activeType = WeatheringDataManager.getDirtType(uuid);
                // Sum of the four stored layers, capped at 1; e.g. 0.4 + 0.5 + 0.3 + 0 = 1.2,
                // which becomes 1.0.
                float totalDirt = 0.0f;
                for (int i = 0; i < 4; i++) {
                    totalDirt += WeatheringDataManager.getDirtLayer(uuid, i);
                }
                totalDirt = Math.min(1.0f, totalDirt);
                
                // Called even when clean: at 0.01 or below it clears the single-mode peak.
                renderDirtLayerSingle(activeType, totalDirt, uuid, entity, level, biomeHolder, model, poseStack, bufferSource, packedLight, config, skinLum, skinR, skinG, skinB, dirtSeed);
            } else {
                // Render each layer in its stored order
                for (int i = 0; i < 4; i++) {
                    // getLayerOrder maps draw slot i to a stored layer, so the stored order
                    // decides which layer gets which shell scale.
                    int layerType = WeatheringDataManager.getLayerOrder(uuid, i);
                    renderDirtLayer(layerType, i, uuid, entity, level, biomeHolder, model, poseStack, bufferSource, packedLight, config, skinLum, skinR, skinG, skinB, dirtSeed);
                }
            }
        }

        // 3. BLOOD RENDER
        if (blood > 0.01f && config.showBlood && !BLOOD_MASKS.isEmpty()) {
            // Blood has its own mask seed, independent of the dirt and wetness picks.
            int bloodSeed = WeatheringDataManager.getBloodMaskIndex(uuid);
            int mIdx = Math.abs(bloodSeed) % BLOOD_MASKS.size();
            ResourceLocation bloodTex = BLOOD_MASKS.get(mIdx);
            
            float r = 0.35f, g = 0.02f, b = 0.02f; // Default dark red if not player
            if (entity instanceof AbstractClientPlayer clientPlayer) {
                // Get custom config color
                int customColor = config.customBloodColor & 0xFFFFFF;
                float cr = ((customColor >> 16) & 0xFF) / 255f;
                float cg = ((customColor >> 8) & 0xFF) / 255f;
                float cb = (customColor & 0xFF) / 255f;
                
                if (config.useAdaptiveBlood) {
                    // Brighten or darken the blood color based on skin brightness
                    var data = SkinColorCache.getColors(clientPlayer.m_108560_());
                    // Luma weights; each channel is multiplied by 1.5 * luma and capped at 1. Skin
                    // with luma below 2/3 darkens the blood and brighter skin lightens it; luma
                    // 0.5 gives a factor of 0.75.
                    float lum = 0.299f * data.r + 0.587f * data.g + 0.114f * data.b;
                    r = Math.min(1.0f, cr * (lum * 1.5f));
                    g = Math.min(1.0f, cg * (lum * 1.5f));
                    b = Math.min(1.0f, cb * (lum * 1.5f));
                } else {
                    r = cr; g = cg; b = cb;
                }
            }
            
            // 1.005 is the largest fixed scale, so blood lies outside the dirt, wetness and frost
            // shells.
            setModelScale(model, 1.005f);
            VertexConsumer bloodVertices = bufferSource.m_6299_(RenderType.m_110473_(bloodTex));
            model.m_7695_(poseStack, bloodVertices, packedLight, OverlayTexture.f_118083_, r, g, b, blood);
            setModelScale(model, 1.0f);
        }

        // 4. FROST RENDER
        if (frost > 0.01f && config.showFrost && !DIRT_MASKS.isEmpty()) {
            // Frost reuses the dirt mask list with its own seed, with alpha at 0.85 of the frost
            // level.
            int frostSeed = WeatheringDataManager.getFrostMaskIndex(uuid);
            int mIdx = Math.abs(frostSeed) % DIRT_MASKS.size();
            ResourceLocation frostTex = DIRT_MASKS.get(mIdx);
            
            float r = 0.88f, g = 0.96f, b = 1.0f; // Pale icy white tone
            float a = frost * 0.85f;
            
            setModelScale(model, 1.003f);
            VertexConsumer frostVertices = bufferSource.m_6299_(RenderType.m_110473_(frostTex));
            model.m_7695_(poseStack, frostVertices, packedLight, OverlayTexture.f_118083_, r, g, b, a);
            setModelScale(model, 1.0f);
        }

        // 5. EXTENSIONS (Dynamic SkinEffects)
        for (SkinEffect effect : SkinEffectRegistry.getAll()) {
            // Each registered effect is drawn only when its level is above 0.01, and that level
            // becomes the pass alpha.
            float lvl = WeatheringDataManager.getDynamicEffectLevel(uuid, effect.getId());
            if (lvl > 0.01f) {
                int dynSeed = WeatheringDataManager.getDynamicEffectMask(uuid, effect.getId());
                
                // Slim-armed players use the slim mask set when the effect has one
                List<ResourceLocation> texList = effect.getMaskTextures();
                if (entity instanceof AbstractClientPlayer clientPlayer) {
                    String modelName = clientPlayer.m_108564_();
                    // The slim list is used only when the model name equals "slim" and the effect
                    // supplies a non-empty slim list; otherwise the default list stays.
                    if ("slim".equals(modelName) && effect.getSlimMaskTextures() != null && !effect.getSlimMaskTextures().isEmpty()) {
                        texList = effect.getSlimMaskTextures();
                    }
                }
                
                // With no masks, the whole model is tinted through WHITE_TEXTURE.
                ResourceLocation colorTex = WHITE_TEXTURE;
                if (texList != null && !texList.isEmpty()) {
                    int mIdx = Math.abs(dynSeed) % texList.size();
                    colorTex = texList.get(mIdx);
                }

                float r, g, b;
                if (effect.isUseAdaptiveColor()) {
                    float baseSkinR = 0.85f;
                    float baseSkinG = 0.70f;
                    float baseSkinB = 0.60f;
                    if (entity instanceof AbstractClientPlayer clientPlayer) {
                        var data = SkinColorCache.getColors(clientPlayer.m_108560_());
                        baseSkinR = data.r;
                        baseSkinG = data.g;
                        baseSkinB = data.b;
                    }
                    int customColor = effect.getDefaultColor() & 0xFFFFFF;
                    float cr = ((customColor >> 16) & 0xFF) / 255f;
                    float cg = ((customColor >> 8) & 0xFF) / 255f;
                    float cb = (customColor & 0xFF) / 255f;
                    
                    // Same luma scaling as adaptive blood. With the fallback skin 0.85, 0.70,
                    // 0.60, luma is about 0.733, so the factor is about 1.10.
                    float lum = 0.299f * baseSkinR + 0.587f * baseSkinG + 0.114f * baseSkinB;
                    float brightnessScale = lum * 1.5f;
                    r = Math.min(1.0f, cr * brightnessScale);
                    g = Math.min(1.0f, cg * brightnessScale);
                    b = Math.min(1.0f, cb * brightnessScale);
                } else {
                    int baseColor = effect.getDefaultColor() & 0xFFFFFF;
                    r = ((baseColor >> 16) & 0xFF) / 255f;
                    g = ((baseColor >> 8) & 0xFF) / 255f;
                    b = (baseColor & 0xFF) / 255f;
                }

                RenderType renderType;
                // GLOW effects use a different RenderType factory; every other blend mode uses the
                // same one as the built-in layers.
                if (effect.getBlendMode() == SkinEffect.BlendMode.GLOW) {
                    renderType = RenderType.m_110488_(colorTex);
                } else {
                    renderType = RenderType.m_110473_(colorTex);
                }

                // The scale comes from the effect, so where its shell lies relative to the
                // built-in ones depends on that value.
                setModelScale(model, effect.getScale());
                VertexConsumer effectVertices = bufferSource.m_6299_(renderType);
                model.m_7695_(poseStack, effectVertices, packedLight, OverlayTexture.f_118083_, r, g, b, lvl);
                setModelScale(model, 1.0f);
            }
        }
    }

    /**
     * Builds an axis-aligned cube centered on the current pose origin with edge length size: six
     * faces of four vertices, each vertex carrying its face's outward normal.
     */
    private void drawCube(VertexConsumer buffer, PoseStack.Pose pose, float size, float r, float g, float b, float a, int light) {
        float s = size / 2.0f;
        // Up
        drawVertex(buffer, pose, -s,  s, -s, r, g, b, a, light, 0, 1, 0);
        drawVertex(buffer, pose, -s,  s,  s, r, g, b, a, light, 0, 1, 0);
        drawVertex(buffer, pose, s,  s,  s, r, g, b, a, light, 0, 1, 0);
        drawVertex(buffer, pose, s,  s, -s, r, g, b, a, light, 0, 1, 0);
        // Down
        drawVertex(buffer, pose, -s, -s, -s, r, g, b, a, light, 0, -1, 0);
        drawVertex(buffer, pose, s, -s, -s, r, g, b, a, light, 0, -1, 0);
        drawVertex(buffer, pose, s, -s,  s, r, g, b, a, light, 0, -1, 0);
        drawVertex(buffer, pose, -s, -s,  s, r, g, b, a, light, 0, -1, 0);
        // South (Viewer)
        drawVertex(buffer, pose, -s, -s,  s, r, g, b, a, light, 0, 0, 1);
        drawVertex(buffer, pose, s, -s,  s, r, g, b, a, light, 0, 0, 1);
        drawVertex(buffer, pose, s,  s,  s, r, g, b, a, light, 0, 0, 1);
        drawVertex(buffer, pose, -s,  s,  s, r, g, b, a, light, 0, 0, 1);
        // North (Back)
        drawVertex(buffer, pose, -s, -s, -s, r, g, b, a, light, 0, 0, -1);
        drawVertex(buffer, pose, -s,  s, -s, r, g, b, a, light, 0, 0, -1);
        drawVertex(buffer, pose, s,  s, -s, r, g, b, a, light, 0, 0, -1);
        drawVertex(buffer, pose, s, -s, -s, r, g, b, a, light, 0, 0, -1);
        // West
        drawVertex(buffer, pose, -s, -s, -s, r, g, b, a, light, -1, 0, 0);
        drawVertex(buffer, pose, -s, -s,  s, r, g, b, a, light, -1, 0, 0);
        drawVertex(buffer, pose, -s,  s,  s, r, g, b, a, light, -1, 0, 0);
        drawVertex(buffer, pose, -s,  s, -s, r, g, b, a, light, -1, 0, 0);
        // East
        drawVertex(buffer, pose, s, -s, -s, r, g, b, a, light, 1, 0, 0);
        drawVertex(buffer, pose, s,  s, -s, r, g, b, a, light, 1, 0, 0);
        drawVertex(buffer, pose, s,  s,  s, r, g, b, a, light, 1, 0, 0);
        drawVertex(buffer, pose, s, -s,  s, r, g, b, a, light, 1, 0, 0);
    }

    /**
     * Positions and normals go through the pose's matrices; each vertex gets the same color,
     * overlay value and light passed in.
     */
    private void drawVertex(VertexConsumer buffer, PoseStack.Pose pose, float x, float y, float z, float r, float g, float b, float a, int light, float nx, float ny, float nz) {
        buffer.m_252986_(pose.m_252922_(), x, y, z)
            .m_85950_(r, g, b, a)
            .m_7421_(0.0f, 0.0f)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(light)
            .m_252939_(pose.m_252943_(), nx, ny, nz)
            .m_5752_();
    }
}
