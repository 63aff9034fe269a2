// Stand-in for Minecraft 1.20.1's Blocks (not the real class): the named blocks, and any other block by id.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class Blocks {
    private static final Map<ResourceLocation, Block> BY_ID = new ConcurrentHashMap<>();

    public static final Block AIR = get("air");
    public static final Block WATER = get("water");
    public static final Block f_49992_ = get("sand");
    public static final Block f_49994_ = get("gravel");
    public static final Block f_50127_ = get("snow_block");
    public static final Block f_50493_ = get("dirt");

    /** The block with this id ("minecraft" when no namespace is given), made on first use. */
    public static Block get(String id) {
        return BY_ID.computeIfAbsent(new ResourceLocation(id), Block::new);
    }
}
