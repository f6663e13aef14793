// Stand-in for Forge 43's IForgeRegistry: a registry of named entries with numeric ids in
// registration order; a defaulted registry answers unknown ids with its default entry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<T> implements Iterable<T> {
    private final ResourceKey<Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();
    private final Map<T, Integer> ids = new IdentityHashMap<>();

    IForgeRegistry(String name, String defaultKey) {
        this.key = ResourceKey.createRegistryKey(new ResourceLocation(name));
        this.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
    }

    public ResourceKey<Registry<T>> getRegistryKey() { return key; }

    /**
     * Forge also rejects a value already registered under another name; here the value gains the
     * second name and keeps its first id.
     */
    public void register(ResourceLocation name, T value) {
        if (byName.containsKey(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + key.location());
        byName.put(name, value);
        byValue.put(value, name);
        if (ids.containsKey(value)) return;
        ids.put(value, byId.size());
        byId.add(value);
    }

    /** The host's part: takes an entry out, as when its mod is absent; register puts it back under its old id. */
    public T remove(ResourceLocation name) {
        T value = byName.remove(name);
        if (value != null) byValue.remove(value);
        return value;
    }

    public void register(String name, T value) { register(new ResourceLocation(name), value); }

    /**
     * Returns null for an unknown value even in a defaulted registry, where Forge's registry gives
     * its default key.
     */
    public ResourceLocation getKey(T value) { return byValue.get(value); }

    public T getValue(ResourceLocation name) {
        T value = byName.get(name);
        return value == null && defaultKey != null ? byName.get(defaultKey) : value;
    }

    public boolean containsKey(ResourceLocation name) { return byName.containsKey(name); }

    public Collection<T> getValues() { return byName.values(); }

    public int getId(T value) {
        Integer id = ids.get(value);
        return id == null ? (defaultKey != null ? ids.getOrDefault(byName.get(defaultKey), -1) : -1) : id;
    }

    public T getValue(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : (defaultKey != null ? byName.get(defaultKey) : null);
    }

    @Override public Iterator<T> iterator() { return byName.values().iterator(); }
}
