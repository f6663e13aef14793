// Stand-in for Minecraft's NBT Tag: a value with a type id (3 int, 8 string, 9 list, 10 compound).
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
