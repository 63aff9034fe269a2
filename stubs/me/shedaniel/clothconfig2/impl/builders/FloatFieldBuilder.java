// Stand-in for Cloth Config's FloatFieldBuilder (not the real class).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.FloatListEntry;
import net.minecraft.network.chat.Component;

public class FloatFieldBuilder {
    private final Component name;
    private final float value;
    private float defaultValue;
    private float min = -Float.MAX_VALUE;
    private float max = Float.MAX_VALUE;
    private Consumer<Float> save;

    public FloatFieldBuilder(Component name, float value) {
        this.name = name;
        this.value = value;
    }

    public FloatFieldBuilder setDefaultValue(float defaultValue) { this.defaultValue = defaultValue; return this; }

    public FloatFieldBuilder setMin(float min) { this.min = min; return this; }

    public FloatFieldBuilder setMax(float max) { this.max = max; return this; }

    public FloatFieldBuilder setSaveConsumer(Consumer<Float> save) { this.save = save; return this; }

    /**
     * The entry always gets an empty tooltip; Cloth Config's builder also has setTooltip.
     */
    public FloatListEntry build() { return new FloatListEntry(name, value, defaultValue, min, max, save, new Component[0]); }
}
