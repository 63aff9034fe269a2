// Stand-in for Minecraft 1.20.1's BlockState (not the real class): the single state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean m_60795_() { return block == Blocks.AIR; }

    public Block m_60734_() { return block; }

    public boolean m_204336_(TagKey<Block> tag) { return block.tags.contains(tag); }

    @Override
    public String toString() { return block.id.toString(); }
}
