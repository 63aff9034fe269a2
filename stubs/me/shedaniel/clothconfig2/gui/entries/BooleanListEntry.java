// Stand-in for Cloth Config's BooleanListEntry (not the real class).
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    public BooleanListEntry(Component name, boolean value, boolean defaultValue, Consumer<Boolean> save, Component[] tooltip) {
        super(name, value, defaultValue, save, tooltip);
    }

    /**
     * Cloth Config's boolean entry is a toggle button, with no typed text to parse.
     */
    @Override
    protected Boolean parse(String text) {
        if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException("Not true or false: " + text);
        return Boolean.parseBoolean(text);
    }
}
