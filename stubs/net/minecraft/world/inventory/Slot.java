// Stand-in for Minecraft's Slot: one slot of a container at a position in a menu. mayPlace runs
// m_5857_, so an override of either spelling runs; callers ask mayPlace.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int slot;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    public ItemStack m_7993_() { return getItem(); }

    public boolean hasItem() { return !getItem().isEmpty(); }
    public boolean m_6657_() { return hasItem(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }
    public void m_5852_(ItemStack stack) { set(stack); }

    public void setChanged() { container.setChanged(); }
    public void m_6654_() { setChanged(); }

    public boolean mayPlace(ItemStack stack) { return m_5857_(stack); }
    public boolean m_5857_(ItemStack stack) { return true; }

    public int getMaxStackSize() { return container.getMaxStackSize(); }

    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    public void onTake(Player player, ItemStack stack) { setChanged(); }
    public void m_142406_(Player player, ItemStack stack) { onTake(player, stack); }
}
