// Stand-in for Minecraft's Language: the en_us.json translations of every namespace on the class
// path, read once.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads en_us.json of three fixed namespaces once on first use and merges them, a later file
 * overwriting equal keys; Minecraft's Language is a singleton reached through getInstance, not
 * static methods.
 */
public class Language {
    private static Map<String, String> entries;

    public static synchronized Map<String, String> entries() {
        if (entries == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                for (String namespace : new String[] {"minecraft", "wellevia", "ic2"}) {
                    Enumeration<URL> urls = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                    for (URL url : Collections.list(urls)) {
                        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            Map<String, String> file = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                            loaded.putAll(file);
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read translations", e);
            }
            entries = loaded;
        }
        return entries;
    }

    public static String getOrDefault(String key) { return entries().getOrDefault(key, key); }
}
