// Stand-in for Minecraft 1.20.1's Language: the loaded translations (key -> text); the key itself when missing.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> texts;

    private Language(Map<String, String> texts) { this.texts = texts; }

    public static Language getInstance() { return instance; }
    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }

    /** Host: replaces the loaded translations. */
    public static void load(Map<String, String> texts) { instance = new Language(Map.copyOf(texts)); }
}
