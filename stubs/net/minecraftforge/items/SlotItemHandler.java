// Stand-in for Forge's SlotItemHandler: a menu slot backed by an IItemHandler slot.
package net.minecraftforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Forge's class, remove is not overridden to extract from the handler, and getMaxStackSize
 * casts any handler to the modifiable interface with no fallback.
 */
public class SlotItemHandler extends Slot {
    private static final Container EMPTY = new Container() {
        @Override public ItemStack getItem(int slot) { return ItemStack.EMPTY; }
        @Override public void setItem(int slot, ItemStack stack) { }
    };

    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(EMPTY, index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override public boolean m_5857_(ItemStack stack) {
        return !stack.isEmpty() && itemHandler.isItemValid(index, stack);
    }

    @Override public ItemStack getItem() { return itemHandler.getStackInSlot(index); }

    @Override public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        setChanged();
    }

    @Override public int getMaxStackSize() { return itemHandler.getSlotLimit(index); }

    @Override public int getMaxStackSize(ItemStack stack) {
        ItemStack probe = stack.copy();
        probe.setCount(probe.getMaxStackSize());
        ItemStack current = itemHandler.getStackInSlot(index);
        IItemHandlerModifiable handler = (IItemHandlerModifiable) itemHandler;
        handler.setStackInSlot(index, ItemStack.EMPTY);
        ItemStack remainder = itemHandler.insertItem(index, probe, true);
        handler.setStackInSlot(index, current);
        return probe.getCount() - remainder.getCount();
    }
}
