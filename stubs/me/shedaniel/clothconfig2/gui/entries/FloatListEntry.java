// Stand-in for Cloth Config's FloatListEntry (not the real class): refuses values outside min and max.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class FloatListEntry extends AbstractConfigListEntry<Float> {
    private final float min;
    private final float max;

    /**
     * Bounds are fixed here at construction; Cloth Config's entry takes them later through
     * setMinimum and setMaximum.
     */
    public FloatListEntry(Component name, float value, float defaultValue, float min, float max, Consumer<Float> save, Component[] tooltip) {
        super(name, value, defaultValue, save, tooltip);
        this.min = min;
        this.max = max;
    }

    @Override
    protected Float parse(String text) {
        float value = Float.parseFloat(text);
        if (value < min) throw new IllegalArgumentException("Value too small: at least " + min);
        if (value > max) throw new IllegalArgumentException("Value too large: at most " + max);
        return value;
    }
}
