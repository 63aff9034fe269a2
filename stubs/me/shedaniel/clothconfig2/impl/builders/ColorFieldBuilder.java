// Stand-in for Cloth Config's ColorFieldBuilder (not the real class).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.ColorEntry;
import net.minecraft.network.chat.Component;

public class ColorFieldBuilder {
    private final Component name;
    private final int value;
    private int defaultValue;
    private Consumer<Integer> save;

    public ColorFieldBuilder(Component name, int value) {
        this.name = name;
        this.value = value;
    }

    public ColorFieldBuilder setDefaultValue(int defaultValue) { this.defaultValue = defaultValue; return this; }

    public ColorFieldBuilder setSaveConsumer(Consumer<Integer> save) { this.save = save; return this; }

    public ColorEntry build() { return new ColorEntry(name, value, defaultValue, save); }
}
