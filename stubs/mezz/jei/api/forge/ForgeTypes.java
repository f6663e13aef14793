// Stand-in for JEI 11's ForgeTypes.
package mezz.jei.api.forge;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraftforge.fluids.FluidStack;

public class ForgeTypes {
    /**
     * Unlike JEI's ingredient type, this one carries no ingredient class.
     */
    public static final IIngredientType<FluidStack> FLUID_STACK = new IIngredientType<>() { };
}
