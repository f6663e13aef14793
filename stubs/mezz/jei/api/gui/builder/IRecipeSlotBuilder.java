// Stand-in for JEI 11's IRecipeSlotBuilder.
package mezz.jei.api.gui.builder;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStack(ItemStack stack);

    <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient);

    IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height);
}
