// Stand-in for Cloth Config's AbstractConfigListEntry (not the real class): one option of a config screen,
// with its edited value, default, bounds, tooltip and save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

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

    public boolean isEdited() { return !value.equals(original); }

    /** The option's name in its translation key (the key's last part), as typed on the console. */
    public String option() {
        String key = fieldName instanceof MutableComponent m && m.key() != null ? m.key() : fieldName.getString();
        return key.substring(key.lastIndexOf('.') + 1);
    }

    /** The entry's line on the screen: option, name, value (default), tooltip. */
    public String describe() {
        StringBuilder line = new StringBuilder(option() + ": " + fieldName.getString() + " = " + text(value)
                + (isEdited() ? " (edited)" : "") + " [default " + text(defaultValue) + "]");
        for (Component tip : tooltip) line.append(" - ").append(tip.getString());
        return line.toString();
    }

    protected String text(T value) { return String.valueOf(value); }

    /** Parses typed text into a value; a value the entry refuses throws IllegalArgumentException. */
    protected abstract T parse(String text);

    public void setValue(String text) { value = parse(text); }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
