// Stand-in for Minecraft's Fluid, with Forge's link to its FluidType.
package net.minecraft.world.level.material;

import net.minecraftforge.fluids.FluidType;

public abstract class Fluid {
    public abstract FluidType getFluidType();
}
