// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Takes tags of mixed types, unlike Minecraft's ListTag, which rejects them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return 9; }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
