// Stand-in for Minecraft 1.20.1's Language (not the real class): the loaded translations; a missing key
// reads as itself.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new ConcurrentHashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** Replaces the loaded translations, as a resource reload does. */
    public void load(Map<String, String> translations) {
        entries.clear();
        entries.putAll(translations);
    }

    public String m_6834_(String key) { return entries.getOrDefault(key, key); }
}
