// Stand-in for Minecraft 1.20.1's ItemStack (not the real class): an item and a count; an empty stack is air.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Item.byId("air"), 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() { return count > 0 ? item : EMPTY.item; }

    public void m_41774_(int amount) { count = Math.max(0, count - amount); }

    public int getCount() { return count; }
}
