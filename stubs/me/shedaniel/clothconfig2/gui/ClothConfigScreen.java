// Stand-in for Cloth Config's config screen (not the real class): lists categories and entries, edits
// them, and on save runs every save consumer, then the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Screen parent, Component title, Collection<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = new ArrayList<>(categories);
        this.savingRunnable = savingRunnable;
    }

    public Screen getParent() { return parent; }

    /** The entry for an option (the last part of its name's translation key). */
    public AbstractConfigListEntry<?> entry(String option) {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.option().equals(option)) return entry;
            }
        }
        throw new IllegalArgumentException("No option " + option);
    }

    @Override
    public List<String> describe() {
        List<String> lines = new ArrayList<>(List.of("screen " + title.getString() + " (parent: " + (parent == null ? "none" : parent.getTitle().getString()) + ")"));
        for (ConfigCategory category : categories) {
            lines.add("  [" + category.getName().getString() + "]");
            for (AbstractConfigListEntry<?> entry : category.getEntries()) lines.add("    " + entry.describe());
        }
        return lines;
    }

    public void saveAll() {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) entry.save();
        }
        savingRunnable.run();
    }
}
