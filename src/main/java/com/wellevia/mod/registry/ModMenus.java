/*
 * Declares the four menu types in one deferred register under the wellevia namespace.
 * IForgeMenuType.create gives each type a factory that receives the extra buffer sent when the
 * menu opens, so the client-side menu is built from data the server wrote. MENUS must be attached
 * to the mod bus through register before any of these objects resolve. WelleviaMod then binds each
 * one to its screen.
 */
package com.wellevia.mod.registry;

import com.wellevia.mod.screen.MatterFabricatorMenu;
import com.wellevia.mod.screen.PatternStorageMenu;
import com.wellevia.mod.screen.ReplicatorMenu;
import com.wellevia.mod.screen.ScannerMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Menu type registration. Each type builds the client menu from the buffer that carries the
 * block position.
 */
public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "wellevia");

    /**
     * The registry ids end in _menu, unlike the block ids. LoadTest checks these exact names.
     */
    public static final RegistryObject<MenuType<MatterFabricatorMenu>> MATTER_FABRICATOR_MENU =
            MENUS.register("matter_fabricator_menu", () -> IForgeMenuType.create(MatterFabricatorMenu::new));

    public static final RegistryObject<MenuType<ScannerMenu>> SCANNER_MENU =
            MENUS.register("scanner_menu", () -> IForgeMenuType.create(ScannerMenu::new));

    public static final RegistryObject<MenuType<PatternStorageMenu>> PATTERN_STORAGE_MENU =
            MENUS.register("pattern_storage_menu", () -> IForgeMenuType.create(PatternStorageMenu::new));

    public static final RegistryObject<MenuType<ReplicatorMenu>> REPLICATOR_MENU =
            MENUS.register("replicator_menu", () -> IForgeMenuType.create(ReplicatorMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
