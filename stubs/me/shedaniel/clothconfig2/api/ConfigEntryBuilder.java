// Stand-in for Cloth Config's ConfigEntryBuilder (not the real interface).
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.ColorFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.FloatFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    /**
     * The builders get no reset-button key here, which Cloth Config's entry builder passes to
     * each.
     */
    public BooleanToggleBuilder startBooleanToggle(Component name, boolean value) { return new BooleanToggleBuilder(name, value); }

    public ColorFieldBuilder startColorField(Component name, int value) { return new ColorFieldBuilder(name, value); }

    public FloatFieldBuilder startFloatField(Component name, float value) { return new FloatFieldBuilder(name, value); }

    public IntFieldBuilder startIntField(Component name, int value) { return new IntFieldBuilder(name, value); }
}
