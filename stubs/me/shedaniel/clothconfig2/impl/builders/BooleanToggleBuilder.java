// Stand-in for Cloth Config's BooleanToggleBuilder (not the real class).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder {
    private final Component name;
    private final boolean value;
    /**
     * Left unset, this is false here; Cloth Config leaves it null, so the entry has no default.
     */
    private boolean defaultValue;
    private Component[] tooltip = new Component[0];
    private Consumer<Boolean> save;

    public BooleanToggleBuilder(Component name, boolean value) {
        this.name = name;
        this.value = value;
    }

    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) { this.defaultValue = defaultValue; return this; }

    public BooleanToggleBuilder setTooltip(Component... tooltip) { this.tooltip = tooltip; return this; }

    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> save) { this.save = save; return this; }

    public BooleanListEntry build() { return new BooleanListEntry(name, value, defaultValue, save, tooltip); }
}
