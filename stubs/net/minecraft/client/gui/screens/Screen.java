// Stand-in for Minecraft 1.20.1's Screen (not the real class): a titled screen.
package net.minecraft.client.gui.screens;

import java.util.List;

import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;

    public Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** What the console shows of the screen. */
    public List<String> describe() { return List.of("screen " + title.getString()); }
}
