// Stand-in for Minecraft's AbstractContainerMenu. The mod spells its members both ways; each
// readable overridable (clickMenuButton, stillValid, quickMoveStack) runs the runtime-named one,
// so an override of either spelling runs, and callers use the readable name.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Synced ints live in ContainerData blocks that getData and setData walk in the order added, so
 * with blocks of 2 and 3 ints, id 3 is index 1 of the second; Minecraft's menu keeps them as
 * DataSlots instead.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final List<Slot> f_38839_ = slots;
    public final int containerId;
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }
    protected Slot m_38897_(Slot slot) { return addSlot(slot); }

    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }
    protected void m_38884_(ContainerData data) { addDataSlots(data); }

    /** The synced ints, in the order the menu added them. */
    public int getDataCount() { return dataSlots.stream().mapToInt(ContainerData::getCount).sum(); }

    public int getData(int id) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) return data.get(id);
            id -= data.getCount();
        }
        throw new IndexOutOfBoundsException(id);
    }

    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) { data.set(id, value); return; }
            id -= data.getCount();
        }
        throw new IndexOutOfBoundsException(id);
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public Slot m_38853_(int index) { return getSlot(index); }

    public boolean clickMenuButton(Player player, int id) { return m_6366_(player, id); }
    public boolean m_6366_(Player player, int id) { return false; }

    public boolean stillValid(Player player) { return m_6875_(player); }
    /**
     * Defaults to true, where Minecraft's stillValid is abstract.
     */
    public boolean m_6875_(Player player) { return true; }

    public ItemStack quickMoveStack(Player player, int index) { return m_7648_(player, index); }
    public ItemStack m_7648_(Player player, int index) { return ItemStack.EMPTY; }

    /**
     * Does nothing here; Minecraft's removed hands the carried stack back to the player.
     */
    public void removed(Player player) { }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return stillValid(access, player, block);
    }

    /**
     * Moves stack into the slots start to end (exclusive): first onto matching stacks, then into
     * empty slots that take it. Returns whether anything moved; stack shrinks by what moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (there.isEmpty() || !ItemStack.isSameItemSameTags(stack, there)) continue;
                int max = Math.min(slot.getMaxStackSize(), stack.getMaxStackSize());
                int room = max - there.getCount();
                if (room <= 0) continue;
                int amount = Math.min(room, stack.getCount());
                ItemStack grown = there.copy();
                grown.grow(amount);
                stack.shrink(amount);
                slot.set(grown);
                moved = true;
            }
        }
        // Keeps filling further empty slots while the stack remains; Minecraft's moveItemStackTo
        // stops after the first empty slot it fills.
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            int amount = Math.min(slot.getMaxStackSize(stack), stack.getCount());
            if (amount <= 0) continue;
            ItemStack placed = stack.copy();
            placed.setCount(amount);
            stack.shrink(amount);
            slot.set(placed);
            moved = true;
        }
        return moved;
    }
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        return moveItemStackTo(stack, start, end, reverse);
    }
}
