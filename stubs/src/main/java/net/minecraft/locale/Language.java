// Stand-in for Language (Minecraft): English text from the en_us.json files of the registered namespaces.
package net.minecraft.locale;

import com.google.gson.Gson;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Loads each namespace's en_us.json from the classpath on its first lookup, taking namespaces from
 * registered item ids plus minecraft and create; a missing key returns itself.
 */
public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> texts = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public synchronized String getOrDefault(String key) {
        Set<String> namespaces = new HashSet<>(Set.of("minecraft", "create"));
        BuiltInRegistries.ITEM.keySet().stream().map(ResourceLocation::getNamespace).forEach(namespaces::add);
        for (String namespace : namespaces) {
            if (loaded.add(namespace)) {
                load(namespace);
            }
        }
        return texts.getOrDefault(key, key);
    }

    private void load(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                Map<?, ?> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
                entries.forEach((k, v) -> texts.put((String) k, (String) v));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
