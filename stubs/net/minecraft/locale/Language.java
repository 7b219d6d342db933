// Stand-in for Minecraft's Language (the key-to-text map; the host loads the mod's lang JSON into
// it).
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    /**
     * Starts with just three keys, while Minecraft's default instance loads the full en_us lang
     * file.
     */
    private static Language instance = new Language(Map.of("gui.done", "Done", "gui.yes", "Yes", "gui.no", "No"));
    private final Map<String, String> storage;

    public Language(Map<String, String> storage) {
        this.storage = new HashMap<>(storage);
    }

    public static Language getInstance() {
        return instance;
    }

    /** Adds every entry of a lang JSON object (key to text). */
    public void load(InputStream json) {
        JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                .forEach(entry -> this.storage.put(entry.getKey(), entry.getValue().getAsString()));
    }

    public boolean has(String key) {
        return this.storage.containsKey(key);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return this.storage.getOrDefault(key, fallback);
    }
}
