// Stand-in for Forge's ForgeFlowingFluid: a flowing fluid made from Properties that name its
// fluid type.
package net.minecraftforge.fluids;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

public abstract class ForgeFlowingFluid extends FlowingFluid {
    private final Properties properties;

    protected ForgeFlowingFluid(Properties properties) { this.properties = properties; }

    @Override public FluidType getFluidType() { return properties.fluidType.get(); }


    public static class Source extends ForgeFlowingFluid {
        public Source(Properties properties) { super(properties); }
    }

    public static class Flowing extends ForgeFlowingFluid {
        public Flowing(Properties properties) { super(properties); }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;

        /**
         * The still and flowing suppliers and every setter's value are dropped here; Forge keeps
         * them for the fluid's flow, block and bucket.
         */
        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
        }

        public Properties slopeFindDistance(int distance) { return this; }
        public Properties levelDecreasePerBlock(int decrease) { return this; }
        public Properties block(Supplier<? extends LiquidBlock> block) { return this; }
        public Properties bucket(Supplier<? extends Item> bucket) { return this; }
    }
}
