// Stand-in for Forge's ItemHandlerHelper.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Offers the stack to each slot in turn; returns what no slot took. */
    public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.isEmpty()) return stack;
        for (int i = 0; i < dest.getSlots() && !stack.isEmpty(); i++) {
            stack = dest.insertItem(i, stack, simulate);
        }
        return stack;
    }

    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        // Unlike Forge, items that stack to at most one never match here, and attached
        // capabilities are not compared.
        if (a.isEmpty() || b.isEmpty() || a.getMaxStackSize() <= 1) return false;
        return ItemStack.isSameItemSameTags(a, b);
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size == 0) return ItemStack.EMPTY;
        ItemStack copy = stack.copy();
        copy.setCount(size);
        return copy;
    }
}
