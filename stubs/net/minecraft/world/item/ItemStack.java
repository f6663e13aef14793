// Stand-in for Minecraft's ItemStack (with Forge's capability lookup), under both spellings.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Capabilities come from the item's initCapabilities on the first getCapability call, with no NBT,
 * where Forge's ItemStack builds them when the stack is made.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    public static final ItemStack f_41583_ = EMPTY;

    private final Item item;
    private int count;
    private CompoundTag tag;
    private ICapabilityProvider capabilities;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public static ItemStack of(CompoundTag nbt) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(nbt.getString("id")));
        ItemStack stack = new ItemStack(item, nbt.getInt("Count"));
        if (nbt.contains("tag")) stack.tag = nbt.getCompound("tag").copy();
        return stack;
    }

    public CompoundTag save(CompoundTag nbt) {
        nbt.putString("id", String.valueOf(ForgeRegistries.ITEMS.getKey(getItem())));
        // Count is saved as an int tag here and read back with getInt; Minecraft stores it as a
        // byte.
        nbt.putInt("Count", count);
        if (tag != null) nbt.put("tag", tag.copy());
        return nbt;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public boolean m_41619_() { return isEmpty(); }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Item m_41720_() { return getItem(); }

    public int getCount() { return isEmpty() ? 0 : count; }
    public int m_41613_() { return getCount(); }

    public void setCount(int count) { this.count = count; }
    public void m_41764_(int count) { setCount(count); }

    public void grow(int amount) { setCount(count + amount); }
    public void m_41769_(int amount) { grow(amount); }

    public void shrink(int amount) { grow(-amount); }
    public void m_41774_(int amount) { shrink(amount); }

    public int getMaxStackSize() { return getItem().getMaxStackSize(); }
    public int m_41741_() { return getMaxStackSize(); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }
    public ItemStack m_41777_() { return copy(); }

    public CompoundTag getTag() { return tag; }
    public CompoundTag m_41783_() { return getTag(); }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
    public CompoundTag m_41784_() { return getOrCreateTag(); }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        return a.tag == null ? b.tag == null : a.tag.equals(b.tag);
    }
    public static boolean m_150942_(ItemStack a, ItemStack b) { return isSameItemSameTags(a, b); }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (isEmpty()) return LazyOptional.empty();
        if (capabilities == null) capabilities = item.initCapabilities(this, null);
        return capabilities == null ? LazyOptional.empty() : capabilities.getCapability(cap, side);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
