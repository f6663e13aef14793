// Stand-in for JEI 11's RecipeType.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public final class RecipeType<T> {
    private final ResourceLocation uid;

    /**
     * The recipe class is dropped here, and two types are equal only if they are the same object;
     * JEI's RecipeType keeps the class for getRecipeClass and compares by uid and class.
     */
    public RecipeType(ResourceLocation uid, Class<? extends T> recipeClass) {
        this.uid = uid;
    }

    public ResourceLocation getUid() { return uid; }
}
