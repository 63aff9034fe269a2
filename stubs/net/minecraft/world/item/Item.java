// Stand-in for Minecraft 1.20.1's Item (not the real class): items are told apart by their registry id.
package net.minecraft.world.item;

public class Item {
}
