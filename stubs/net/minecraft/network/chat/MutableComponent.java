// Stand-in for Minecraft 1.20.1's MutableComponent (not the real class): a literal text, or a key
// translated through the loaded language.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    /** The translation key, or null for a literal. */
    public String key() { return key; }

    @Override
    public String getString() { return key != null ? Language.getInstance().m_6834_(key) : text; }

    @Override
    public String toString() { return getString(); }
}
