package com.wellevia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevia.mod.integration.energy.EnergyEventHandler;
import com.wellevia.mod.integration.jei.FluidMatterJEIPlugin;
import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.registry.ModMenus;
import com.wellevia.mod.registry.UUValueRegistry;

import java.util.List;

import mezz.jei.api.JeiPlugin;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.ModLoader;

class LoadTest {
    private static <T> void assertRegistered(IForgeRegistry<T> registry, String... names) {
        for (String name : names) {
            assertTrue(registry.containsKey(new ResourceLocation("wellevia", name)), name + " in " + registry.getRegistryKey().location());
        }
    }

    @Test
    void loadsLikeForgeAndRegistersEverything() {
        new Host();
        assertInstanceOf(WelleviaMod.class, ModLoader.modInstance());
        assertRegistered(ForgeRegistries.BLOCKS, "matter_fabricator", "scanner", "pattern_storage", "replicator", "uu_matter");
        assertRegistered(ForgeRegistries.ITEMS, "matter_fabricator", "scanner", "pattern_storage", "replicator",
                "silicon_dioxide", "raw_crystal_memory", "crystal_memory", "uu_matter_bucket", "uu_matter_cell");
        assertRegistered(ForgeRegistries.FLUIDS, "uu_matter", "uu_matter_flowing");
        assertRegistered(ForgeRegistries.FLUID_TYPE_REGISTRY, "uu_matter");
        assertRegistered(ForgeRegistries.BLOCK_ENTITY_TYPES, "matter_fabricator", "scanner", "pattern_storage", "replicator");
        assertRegistered(ForgeRegistries.MENU_TYPES, "matter_fabricator_menu", "scanner_menu", "pattern_storage_menu", "replicator_menu");
        assertRegistered(ForgeRegistries.SOUND_EVENTS, "machine_massfab_operating", "machine_massfab_solo_operating");

        assertInstanceOf(CrystalMemoryItem.class, ModItems.TAB.getIconItem().getItem());
        assertEquals(50, UUValueRegistry.getValue(Items.DIAMOND).uuMatterCost);
        assertEquals(1, UUValueRegistry.getValue(Items.DIRT).uuMatterCost);
        for (var menu : List.of(ModMenus.MATTER_FABRICATOR_MENU, ModMenus.SCANNER_MENU, ModMenus.PATTERN_STORAGE_MENU, ModMenus.REPLICATOR_MENU)) {
            assertTrue(MenuScreens.hasScreen(menu.get()), menu.getId().toString());
        }
        assertTrue(MinecraftForge.EVENT_BUS.isRegistered(EnergyEventHandler.class));
        assertEquals(List.of(FluidMatterJEIPlugin.class), ModLoader.findAnnotated(JeiPlugin.class));
        // The item registry is defaulted: unknown ids give AIR, whose numeric id is 0.
        assertEquals(Items.AIR, ForgeRegistries.ITEMS.getValue(new ResourceLocation("nomod:nothing")));
        assertEquals(0, Item.m_41393_(Items.AIR));
    }
}
