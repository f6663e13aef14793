/*
 * Registers the single UU matter fluid type under wellevia, with default properties. Its client
 * extensions name a still texture, a flowing texture and a fixed tint. FLUID_TYPES has to be
 * attached to the mod bus through register before UU_MATTER_FLUID_TYPE can be resolved.
 */
package com.wellevia.mod.registry;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Fluid type registration. The client extensions give the textures and tint that the screens and
 * JEI draw the tank with.
 */
public class ModFluidTypes {
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "wellevia");

    /**
     * Both paths are atlas sprite names with no textures/ prefix or .png suffix. JeiTest expects
     * wellevia:block/uu_matter_still as the texture when the tank's fluid is drawn.
     */
    private static final ResourceLocation STILL = new ResourceLocation("wellevia", "block/uu_matter_still");
    private static final ResourceLocation FLOWING = new ResourceLocation("wellevia", "block/uu_matter_flowing");

    /**
     * An anonymous subclass is used because FluidType takes its client hooks by overriding
     * initializeClient.
     */
    public static final RegistryObject<FluidType> UU_MATTER_FLUID_TYPE = FLUID_TYPES.register("uu_matter",
            () -> new FluidType(FluidType.Properties.create()) {
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override
                        public ResourceLocation getStillTexture() { return STILL; }

                        @Override
                        public ResourceLocation getFlowingTexture() { return FLOWING; }

                        // The value is ARGB with an alpha of FF. JeiTest checks that the shader
                        // colour is back to white after the tinted fluid is drawn.
                        @Override
                        public int getTintColor() { return 0xFFA020F0; }
                    });
                }
            });

    public static void register(IEventBus eventBus) {
        FLUID_TYPES.register(eventBus);
    }
}
