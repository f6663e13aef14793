package com.wellevia.mod.item;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Crystal memory that stores a replication pattern (item, UU cost, EU cost) in its NBT.
 */
public class CrystalMemoryItem extends Item {

    public CrystalMemoryItem(Properties pProperties) {
        super(pProperties);
    }

    /**
     * Shows the pattern's item name, UU, EU and a filled line only when PatternItem is present and
     * resolves to a registered item. Otherwise it shows the empty line.
     */
    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        CompoundTag tag = pStack.m_41783_();
        if (tag != null && tag.m_128441_("PatternItem")) {
            String itemId = tag.m_128461_("PatternItem");
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
            // An id that is no longer registered resolves to air.
            if (item != null && item != Items.f_41852_) {
                Component itemName = Component.m_237115_(item.m_5524_());
                pTooltipComponents.add(Component.m_237115_("item.wellevia.tooltip.item")
                        .m_7220_(itemName)
                        .m_130940_(ChatFormatting.GRAY));

                // Missing keys read as 0.
                int uuCost = tag.m_128451_("PatternUU");
                int euCost = tag.m_128451_("PatternEU");
                // Patterns without a stored EU cost fall back to 512 EU per UU
                if (euCost == 0) {
                    // For example, 10 UU with no stored EU shows 5120, formatted as "5.1k".
                    euCost = uuCost * 512;
                }
                pTooltipComponents.add(Component.m_237110_("item.wellevia.tooltip.uu", uuCost)
                        .m_130940_(ChatFormatting.GRAY));
                pTooltipComponents.add(Component.m_237110_("item.wellevia.tooltip.eu", formatEnergy(euCost))
                        .m_130940_(ChatFormatting.GRAY));

                pTooltipComponents.add(Component.m_237115_("item.wellevia.tooltip.filled")
                        .m_130940_(ChatFormatting.GREEN));
            } else {
                pTooltipComponents.add(Component.m_237115_("item.wellevia.tooltip.empty")
                        .m_130940_(ChatFormatting.GRAY));
            }
        } else {
            pTooltipComponents.add(Component.m_237115_("item.wellevia.tooltip.empty")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
    /**
     * Writes all three keys together, and only when the item has a registry key. With no key, no
     * pattern fields are written. An euCost of 0 makes the tooltip fall back to 512 EU per UU.
     */
    public static void setPattern(ItemStack stack, Item item, int uuCost, int euCost) {
        CompoundTag tag = stack.m_41784_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id != null) {
            tag.m_128359_("PatternItem", id.toString());
            tag.m_128405_("PatternUU", uuCost);
            tag.m_128405_("PatternEU", euCost);
        }
    }

    /**
     * Returns null when the stack has no tag, no PatternItem key or an item that is no longer
     * registered (which resolves to air).
     */
    @Nullable
    public static Item getPatternItem(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("PatternItem")) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("PatternItem")));
            return item == Items.f_41852_ ? null : item;
        }
        return null;
    }

    public static int getPatternUU(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128451_("PatternUU") : 0;
    }

    /**
     * Returns the raw stored value, 0 when it is absent. The tooltip's 512-per-UU fallback is not
     * applied here.
     */
    public static int getPatternEU(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128451_("PatternEU") : 0;
    }

    /**
     * Same formatting as ReplicatorRecipeCategory.formatEnergy. Keep both in step so tooltip and
     * JEI text agree.
     */
    private static String formatEnergy(int energy) {
        if (energy >= 1_000_000) {
            float m = energy / 1_000_000f;
            return m == (int)m ? (int)m + "m" : String.format(Locale.US, "%.1fm", m);
        }
        if (energy >= 1000) {
            float k = energy / 1000f;
            return k == (int)k ? (int)k + "k" : String.format(Locale.US, "%.1fk", k);
        }
        return "" + energy;
    }
}
