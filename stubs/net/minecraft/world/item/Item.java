// Stand-in for Minecraft 1.20.1's Item (not the real class): items are told apart by their registry id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    /** The item registered under this id ("minecraft" when no namespace is given), registered on first use. */
    public static synchronized Item byId(String id) {
        ResourceLocation key = new ResourceLocation(id);
        Item item = ForgeRegistries.ITEMS.getValue(key);
        if (item == null) ForgeRegistries.ITEMS.register(key, item = new Item());
        return item;
    }
}
