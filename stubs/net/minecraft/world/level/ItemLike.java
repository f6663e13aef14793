// Stand-in for Minecraft's ItemLike: an item, or a block that has one.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
