// Part of the stand-in host: JEI's runtime. Started after the mod loads, it finds the @JeiPlugin
// classes, constructs them and calls registerCategories, registerRecipes and
// registerRecipeCatalysts (each for every plugin before the next) with registrations that keep
// what they are given. Its gui helper makes drawables whose draw is recorded (see Drawn); show
// lays a recipe out through its category and draws it, as JEI shows a recipe page.
package standin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class Jei implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    /** A slot as the category laid it out; capacity stays 0 without a fluid renderer. */
    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x, y;
        public final List<Object> ingredients = new ArrayList<>();
        public long capacity;
        public int width = 16, height = 16;

        Slot(RecipeIngredientRole role, int x, int y) { this.role = role; this.x = x; this.y = y; }

        @Override public IRecipeSlotBuilder addItemStack(ItemStack stack) { ingredients.add(stack); return this; }

        @Override public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient) { ingredients.add(ingredient); return this; }

        @Override public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            this.capacity = capacity; this.width = width; this.height = height;
            return this;
        }
    }

    /** A recipe as JEI shows it: its slots and what its page drew. */
    public record Page(List<Slot> slots, List<Drawn.Draw> draws) { }

    private Jei() { }

    /** Starts JEI on the loaded mod: a new runtime, built again from the plugins, as JEI does on joining a world. */
    public static Jei start() {
        ModLoader.load();
        Jei jei = new Jei();
        try {
            for (Class<?> c : ModLoader.findAnnotated(JeiPlugin.class)) jei.plugins.add((IModPlugin) c.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct a JEI plugin", e);
        }
        jei.plugins.forEach(p -> p.registerCategories(jei));
        jei.plugins.forEach(p -> p.registerRecipes(jei));
        jei.plugins.forEach(p -> p.registerRecipeCatalysts(jei));
        return jei;
    }

    @Override public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType(), category);
    }

    @Override public IJeiHelpers getJeiHelpers() { return this; }

    @Override public IGuiHelper getGuiHelper() { return this; }

    @Override public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        if (!categories.containsKey(type)) throw new IllegalStateException("No category for recipe type " + type.getUid());
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
    }

    @Override public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... types) {
        for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(ingredient);
    }

    @Override public IDrawableStatic createDrawable(ResourceLocation texture, int u, int v, int width, int height) {
        return new IDrawableStatic() {
            @Override public void draw(PoseStack pose, int x, int y) {
                RenderSystem.m_157456_(0, texture);
                GuiComponent.m_93133_(pose, x, y, u, v, width, height, 256, 256);
            }
        };
    }

    @Override public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
        return new IDrawable() {
            @Override public void draw(PoseStack pose, int x, int y) { drawIngredient(pose, ingredient, x, y); }
        };
    }

    private static void drawIngredient(PoseStack pose, Object ingredient, int x, int y) {
        boolean item = ingredient instanceof ItemStack;
        Drawn.add(item ? "item" : "fluid", String.valueOf(item ? ((ItemStack) ingredient).getItem() : ingredient),
                pose.transformX(x), pose.transformY(y), 16, 16, 0);
    }

    /** Lays the recipe out through its category, then draws its background, the category's draw and each slot's first ingredient. */
    @SuppressWarnings("unchecked")
    public <T> Page show(RecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type);
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        };
        category.setRecipe(builder, recipe, IFocusGroup.EMPTY);
        Drawn.clear();
        PoseStack pose = new PoseStack();
        category.getBackground().draw(pose, 0, 0);
        category.draw(recipe, new IRecipeSlotsView() { }, pose, 0, 0);
        for (Slot slot : slots) if (!slot.ingredients.isEmpty()) drawIngredient(pose, slot.ingredients.get(0), slot.x, slot.y);
        return new Page(List.copyOf(slots), Drawn.all());
    }
}
