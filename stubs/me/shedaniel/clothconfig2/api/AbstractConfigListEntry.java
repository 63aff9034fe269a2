// Stand-in for Cloth Config's AbstractConfigListEntry (not the real class): one option of a config screen,
// with its edited value, default, bounds, tooltip and save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final T original;
    private final T defaultValue;
    private final Consumer<T> saveConsumer;
    private final Component[] tooltip;
    private T value;

    protected AbstractConfigListEntry(Component fieldName, T value, T defaultValue, Consumer<T> saveConsumer, Component[] tooltip) {
        this.fieldName = fieldName;
        this.original = value;
        this.value = value;
        this.defaultValue = defaultValue;
        this.saveConsumer = saveConsumer;
        this.tooltip = tooltip;
    }

    public Component getFieldName() { return fieldName; }

    public T getValue() { return value; }

    public T getDefaultValue() { return defaultValue; }

    public Component[] getTooltip() { return tooltip; }

    public boolean isEdited() { return !value.equals(original); }

    /** Parses typed text into a value; a value the entry refuses throws IllegalArgumentException. */
    protected abstract T parse(String text);

    public void setValue(String text) { value = parse(text); }

    public void resetValue() { value = original; }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
