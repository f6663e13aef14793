// Stand-in for Minecraft's player Inventory: 36 slots, the first nine the hotbar.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Only the 36 main slots; Minecraft's Inventory also holds armor and off-hand slots.
 */
public class Inventory implements Container {
    public final Player player;
    public final Player f_35978_;
    public int selected;
    private final ItemStack[] items = new ItemStack[36];

    public Inventory(Player player) {
        this.player = player;
        this.f_35978_ = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public ItemStack getItem(int slot) { return items[slot]; }

    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public ItemStack getSelected() { return items[selected]; }
}
