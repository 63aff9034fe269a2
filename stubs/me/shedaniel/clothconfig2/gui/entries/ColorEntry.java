// Stand-in for Cloth Config's ColorEntry (not the real class): an 0xRRGGBB colour typed as hex.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ColorEntry extends IntegerListEntry {
    public ColorEntry(Component name, int value, int defaultValue, Consumer<Integer> save) {
        super(name, value, defaultValue, save);
    }

    @Override
    protected String text(Integer value) { return String.format("#%06X", value); }

    @Override
    protected Integer parse(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text.startsWith("0x") ? text.substring(2) : text;
        int value = Integer.parseInt(hex, 16);
        // Anything above 0xFFFFFF is refused; Cloth Config's colour entry accepts alpha values
        // when its alpha mode is set.
        if (value < 0 || value > 0xFFFFFF) throw new IllegalArgumentException("Not a colour: " + text);
        return value;
    }
}
