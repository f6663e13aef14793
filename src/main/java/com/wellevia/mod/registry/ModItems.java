/*
 * Registers the plain items, the crystal memory, the UU-matter bucket and cell, and the creative
 * tab they all appear in. ModBlocks adds its block items to this same ITEMS register, so register
 * here creates those too.
 */
package com.wellevia.mod.registry;

import com.wellevia.mod.item.CrystalMemoryItem;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.NotNull;

/**
 * Item registration
 */
public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "wellevia");

    // Creative tab
    public static final CreativeModeTab TAB = new CreativeModeTab("wellevia_tab") {
        // CRYSTAL_MEMORY.get() runs each time this method is called, not when TAB is created, so
        // the tab can exist before the item it shows is registered.
        @Override
        public @NotNull ItemStack m_6976_() {
            return new ItemStack(CRYSTAL_MEMORY.get());
        }
    };

    public static final RegistryObject<Item> SILICON_DIOXIDE = ITEMS.register("silicon_dioxide",
            () -> new Item(new Item.Properties().m_41491_(ModItems.TAB)));

    // Crystal memory
    public static final RegistryObject<Item> RAW_CRYSTAL_MEMORY = ITEMS.register("raw_crystal_memory",
            () -> new Item(new Item.Properties().m_41491_(ModItems.TAB)));

    /**
     * Built as a CrystalMemoryItem so its stacks carry a replication pattern in their NBT.
     */
    public static final RegistryObject<Item> CRYSTAL_MEMORY = ITEMS.register("crystal_memory",
            () -> new CrystalMemoryItem(new Item.Properties().m_41491_(ModItems.TAB).m_41487_(1)));

    /**
     * The bucket is tied to the source fluid, not the flowing one.
     */
    public static final RegistryObject<Item> UU_MATTER_BUCKET = ITEMS.register("uu_matter_bucket",
            () -> new BucketItem(ModFluids.UU_MATTER_FLUID,
                    new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1).m_41491_(ModItems.TAB)));

    public static final RegistryObject<Item> UU_MATTER_CELL = ITEMS.register("uu_matter_cell",
            () -> new Item(new Item.Properties().m_41487_(64).m_41491_(ModItems.TAB)));

    /**
     * Hooking ITEMS also creates the block items queued by ModBlocks.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
