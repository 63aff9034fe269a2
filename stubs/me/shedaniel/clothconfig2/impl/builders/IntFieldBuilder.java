// Stand-in for Cloth Config's IntFieldBuilder (not the real class).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.IntegerListEntry;
import net.minecraft.network.chat.Component;

public class IntFieldBuilder {
    protected final Component name;
    protected final int value;
    protected int defaultValue;
    protected Consumer<Integer> save;

    public IntFieldBuilder(Component name, int value) {
        this.name = name;
        this.value = value;
    }

    public IntFieldBuilder setDefaultValue(int defaultValue) { this.defaultValue = defaultValue; return this; }

    public IntFieldBuilder setSaveConsumer(Consumer<Integer> save) { this.save = save; return this; }

    /**
     * Cloth Config's builder also has setMin and setMax; this stub sets no bounds.
     */
    public IntegerListEntry build() { return new IntegerListEntry(name, value, defaultValue, save); }
}
