// Stand-in for Minecraft 1.20.1's BlockTags (not the real class): the block tags the mod tests, with
// the vanilla members of the blocks this host uses.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13090_ = TagKey.of("block", "minecraft:planks");
    public static final TagKey<Block> f_215838_ = TagKey.of("block", "minecraft:wool_carpets");
    public static final TagKey<Block> f_144279_ = TagKey.of("block", "minecraft:snow");
    public static final TagKey<Block> f_13029_ = TagKey.of("block", "minecraft:sand");
    public static final TagKey<Block> f_13061_ = TagKey.of("block", "minecraft:base_stone_overworld");
    public static final TagKey<Block> f_13062_ = TagKey.of("block", "minecraft:base_stone_nether");

    private static final Set<String> OVERWORLD_STONE = Set.of("stone", "granite", "diorite", "andesite", "tuff", "deepslate");
    private static final Set<String> NETHER_STONE = Set.of("netherrack", "basalt", "blackstone");

    /** The tags a vanilla block belongs to, by its id. */
    public static Set<TagKey<Block>> tagsOf(ResourceLocation id) {
        Set<TagKey<Block>> tags = new HashSet<>();
        // Fixed in code: blocks of other namespaces get no tags, while the real tags load from
        // data packs and can hold any block.
        if (!id.m_135827_().equals("minecraft")) return tags;
        String path = id.m_135815_();
        if (path.endsWith("_planks")) tags.add(f_13090_);
        if (path.endsWith("_carpet") && !path.equals("moss_carpet")) tags.add(f_215838_);
        if (path.equals("snow") || path.equals("snow_block") || path.equals("powder_snow")) tags.add(f_144279_);
        if (path.equals("sand") || path.equals("red_sand") || path.equals("suspicious_sand")) tags.add(f_13029_);
        if (OVERWORLD_STONE.contains(path)) tags.add(f_13061_);
        if (NETHER_STONE.contains(path)) tags.add(f_13062_);
        return tags;
    }
}
