/*
 * Registers the UU-matter source and flowing fluids, which share one Properties object tying them
 * to the fluid type, the liquid block in ModBlocks and the bucket in ModItems. Flow uses a
 * slope-find distance of 2 and a level drop of 1 per block.
 */
package com.wellevia.mod.registry;

import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Fluid registration
 */
public class ModFluids {
    /**
     * The suppliers below read UU_MATTER_PROPERTIES, declared after them, only when the registry
     * builds the fluids, by which point the field is set; running them during class initialisation
     * would see null.
     */
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, "wellevia");

    // UU-matter source fluid
    public static final RegistryObject<FlowingFluid> UU_MATTER_FLUID =
            FLUIDS.register("uu_matter", () -> new ForgeFlowingFluid.Source(ModFluids.UU_MATTER_PROPERTIES));

    // UU-matter flowing fluid
    public static final RegistryObject<FlowingFluid> UU_MATTER_FLOWING =
            FLUIDS.register("uu_matter_flowing", () -> new ForgeFlowingFluid.Flowing(ModFluids.UU_MATTER_PROPERTIES));

    // Fluid properties
    public static final ForgeFlowingFluid.Properties UU_MATTER_PROPERTIES = new ForgeFlowingFluid.Properties(
            ModFluidTypes.UU_MATTER_FLUID_TYPE,
            UU_MATTER_FLUID,
            UU_MATTER_FLOWING
    )
            .slopeFindDistance(2)
            .levelDecreasePerBlock(1)
            .block(ModBlocks.UU_MATTER_BLOCK)
            .bucket(ModItems.UU_MATTER_BUCKET);

    public static void register(IEventBus eventBus) {
        FLUIDS.register(eventBus);
    }
}
