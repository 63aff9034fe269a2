// Stand-in for Minecraft 1.20.1's Block (not the real class): an id, its tags and its one state.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final ResourceLocation id;
    public final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    public Block(ResourceLocation id) {
        this.id = id;
        this.tags = BlockTags.tagsOf(id);
    }

    public String m_7705_() { return "block." + id.m_135827_() + "." + id.m_135815_(); }

    public BlockState m_49966_() { return defaultState; }
}
