// Stand-in for Cloth Config's ColorFieldBuilder (not the real class): an int field that builds a colour entry.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ColorEntry;
import net.minecraft.network.chat.Component;

public class ColorFieldBuilder extends IntFieldBuilder {
    public ColorFieldBuilder(Component name, int value) { super(name, value); }

    @Override
    public ColorEntry build() { return new ColorEntry(name, value, defaultValue, save); }
}
