// Stand-in for JEI 11's VanillaTypes.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

public class VanillaTypes {
    /**
     * Unlike JEI's ingredient type, this one carries no ingredient class.
     */
    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>() { };
}
