/*
 * The mod constructor hands all seven deferred registers to the mod event bus and subscribes this
 * instance. As a result, the two setup handlers are later called on that same bus. Common setup
 * fills the UU value table. Client setup binds each of the four menu types to its screen. Both run
 * through enqueueWork instead of inside the event handler itself.
 */
package com.wellevia.mod;

import com.wellevia.mod.registry.ModBlockEntities;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModFluidTypes;
import com.wellevia.mod.registry.ModFluids;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.registry.ModMenus;
import com.wellevia.mod.registry.ModSounds;
import com.wellevia.mod.registry.UUValueRegistry;
import com.wellevia.mod.screen.MatterFabricatorScreen;
import com.wellevia.mod.screen.PatternStorageScreen;
import com.wellevia.mod.screen.ReplicatorScreen;
import com.wellevia.mod.screen.ScannerScreen;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's start: registers everything on the mod event bus, fills the UU values at common
 * setup and binds each menu type to its screen at client setup.
 */
@Mod("wellevia")
public class WelleviaMod {

    public WelleviaMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModFluids.register(modEventBus);
        ModFluidTypes.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModSounds.register(modEventBus);
        // Subscribing this instance is what delivers the setup events to the two @SubscribeEvent
        // methods. Without it, neither the UU table nor the screens would be set up.
        modEventBus.register(this);
    }

    @SubscribeEvent
    public void commonSetup(FMLCommonSetupEvent event) {
        // initDefaults runs on the queued work after setup. LoadTest depends on it having run,
        // checking that coal costs 5 UU.
        event.enqueueWork(UUValueRegistry::initDefaults);
    }

    @SubscribeEvent
    public void clientSetup(FMLClientSetupEvent event) {
        // The menu types are resolved with get() here, so they must already be registered by the
        // time client setup runs.
        event.enqueueWork(() -> {
            MenuScreens.register(ModMenus.MATTER_FABRICATOR_MENU.get(), MatterFabricatorScreen::new);
            MenuScreens.register(ModMenus.SCANNER_MENU.get(), ScannerScreen::new);
            MenuScreens.register(ModMenus.PATTERN_STORAGE_MENU.get(), PatternStorageScreen::new);
            MenuScreens.register(ModMenus.REPLICATOR_MENU.get(), ReplicatorScreen::new);
        });
    }
}
