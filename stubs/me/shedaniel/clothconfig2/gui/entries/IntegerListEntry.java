// Stand-in for Cloth Config's IntegerListEntry (not the real class).
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class IntegerListEntry extends AbstractConfigListEntry<Integer> {
    public IntegerListEntry(Component name, int value, int defaultValue, Consumer<Integer> save) {
        super(name, value, defaultValue, save, new Component[0]);
    }

    /**
     * This ignores bounds; Cloth Config's entry checks min and max.
     */
    @Override
    protected Integer parse(String text) { return Integer.parseInt(text); }
}
