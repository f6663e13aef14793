// Stand-in for Minecraft's CompoundTag, under both the readable and the runtime names the mod uses.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys keep insertion order and toString prints a Java map rather than the SNBT text Minecraft's
 * CompoundTag gives; put here returns nothing, where Minecraft's returns the tag it replaced.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    public void put(String key, Tag tag) { tags.put(key, tag); }
    public void m_128365_(String key, Tag tag) { put(key, tag); }

    public void putInt(String key, int value) { tags.put(key, new IntTag(value)); }
    public void m_128405_(String key, int value) { putInt(key, value); }

    public void putString(String key, String value) { tags.put(key, new StringTag(value)); }
    public void m_128359_(String key, String value) { putString(key, value); }

    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean m_128441_(String key) { return contains(key); }

    public int getInt(String key) { return tags.get(key) instanceof IntTag t ? t.value() : 0; }
    public int m_128451_(String key) { return getInt(key); }

    public String getString(String key) { return tags.get(key) instanceof StringTag t ? t.value() : ""; }
    public String m_128461_(String key) { return getString(key); }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public CompoundTag m_128469_(String key) { return getCompound(key); }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type)) return list;
        return new ListTag();
    }

    public boolean isEmpty() { return tags.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.toString(); }
}
