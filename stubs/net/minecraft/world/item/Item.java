// Stand-in for Minecraft 1.19.2's Item: properties, names, numeric ids and hover text.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps only the maximum stack size from its Properties.
 */
public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public static int m_41393_(Item item) { return item == null ? 0 : ForgeRegistries.ITEMS.getId(item); }

    public static Item m_41445_(int id) { return ForgeRegistries.ITEMS.getValue(id); }

    @Override public Item asItem() { return this; }

    public int getMaxStackSize() { return maxStackSize; }

    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.m_135815_();
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Forge's hook for the capabilities that each stack of this item carries. */
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) { return null; }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int size) { this.maxStackSize = size; return this; }
        /**
         * The CreativeModeTab, Item and Rarity passed to these are ignored, though Minecraft's
         * Item.Properties keeps its tab, crafting remainder and rarity.
         */
        public Properties m_41491_(CreativeModeTab tab) { return this; }
        public Properties m_41495_(Item item) { return this; }
        public Properties m_41497_(Rarity rarity) { return this; }
    }
}
