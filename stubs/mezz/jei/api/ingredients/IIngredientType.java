// Stand-in for JEI 11's IIngredientType.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
