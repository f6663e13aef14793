/*
 * Checks that building a Host loads the mod as Forge would. Every expected wellevia id must be
 * present in each Forge registry, the creative tab's icon must be a crystal memory, and the common
 * setup's UU table must be filled.
 */
package com.wellevia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.registry.UUValueRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;
import standin.Host;

class LoadTest {
    /**
     * Each name is looked up under the wellevia namespace. A failure names the missing id and the
     * registry's location.
     */
    private static <T> void assertRegistered(IForgeRegistry<T> registry, String... names) {
        for (String name : names) {
            assertTrue(registry.containsKey(new ResourceLocation("wellevia", name)), name + " in " + registry.getRegistryKey().location());
        }
    }

    @Test
    void loadsLikeForgeAndRegistersEverything() {
        new Host();
        assertRegistered(ForgeRegistries.BLOCKS, "matter_fabricator", "scanner", "pattern_storage", "replicator", "uu_matter");
        assertRegistered(ForgeRegistries.ITEMS, "matter_fabricator", "scanner", "pattern_storage", "replicator",
                "silicon_dioxide", "raw_crystal_memory", "crystal_memory", "uu_matter_bucket", "uu_matter_cell");
        assertRegistered(ForgeRegistries.FLUIDS, "uu_matter", "uu_matter_flowing");
        assertRegistered(ForgeRegistries.FLUID_TYPE_REGISTRY, "uu_matter");
        assertRegistered(ForgeRegistries.BLOCK_ENTITY_TYPES, "matter_fabricator", "scanner", "pattern_storage", "replicator");
        assertRegistered(ForgeRegistries.MENU_TYPES, "matter_fabricator_menu", "scanner_menu", "pattern_storage_menu", "replicator_menu");
        assertRegistered(ForgeRegistries.SOUND_EVENTS, "machine_massfab_operating", "machine_massfab_solo_operating");

        // The tab icon is checked by its item class, not by a particular registry id.
        assertInstanceOf(CrystalMemoryItem.class, ModItems.TAB.getIconItem().getItem());
        // Common setup filled the explicit table: coal has a value by no name rule.
        assertEquals(5, UUValueRegistry.getValue(Items.COAL).uuMatterCost);
    }
}
