/*
 * Registers the replicator and matter fabricator recipe types with JEI, along with their
 * categories, recipes and catalyst blocks. The two RecipeType constants are shared with the
 * category classes, which return them from getRecipeType so that JEI pairs each recipe list with
 * its category. Replicator recipes come from UUValueRegistry. Fabricator recipes are built here: a
 * bucket recipe every time, and a cell recipe only when the registry lookup finds a usable item.
 */
package com.wellevia.mod.integration.jei;

import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.registry.UUValueRegistry;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

@JeiPlugin
public class FluidMatterJEIPlugin implements IModPlugin {

    public static final RecipeType<ReplicatorRecipe> REPLICATOR_TYPE =
            new RecipeType<>(new ResourceLocation("wellevia", "replicator"), ReplicatorRecipe.class);
    
    public static final RecipeType<MatterFabricatorRecipe> MATTER_FABRICATOR_TYPE =
            new RecipeType<>(new ResourceLocation("wellevia", "matter_fabricator"), MatterFabricatorRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation("wellevia", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(
                new ReplicatorRecipeCategory(registration.getJeiHelpers().getGuiHelper()),
                new MatterFabricatorRecipeCategory(registration.getJeiHelpers().getGuiHelper())
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // getAllRecipes must yield ReplicatorRecipe instances for this type.
        registration.addRecipes(REPLICATOR_TYPE, UUValueRegistry.getAllRecipes());
        
        // Matter Fabricator recipes: empty bucket/cell -> UU bucket/cell
        List<MatterFabricatorRecipe> fabRecipes = new ArrayList<>();
        
        // Empty bucket -> UU Matter bucket
        fabRecipes.add(new MatterFabricatorRecipe(
            new ItemStack(Items.f_42446_),
            new ItemStack(ModItems.UU_MATTER_BUCKET.get()),
            1000 // 1 bucket of UU Matter
        ));
        
        // Empty fluid cell (IC2 modded item) -> UU Matter cell
        Item fluidCell = ForgeRegistries.ITEMS.getValue(new ResourceLocation("ic2", "cell_empty"));
        // A lookup that gives null or Items.f_41852_ adds no cell recipe, so the list may hold
        // only the bucket recipe.
        if (fluidCell != null && fluidCell != Items.f_41852_) {
            ItemStack emptyCell = new ItemStack(fluidCell);
            fabRecipes.add(new MatterFabricatorRecipe(
                emptyCell.m_41777_(),
                new ItemStack(ModItems.UU_MATTER_CELL.get()),
                1000 // 1000 mB of UU Matter
            ));
        }
        
        registration.addRecipes(MATTER_FABRICATOR_TYPE, fabRecipes);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Catalysts make each block's item show its category in JEI.
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.REPLICATOR.get()), REPLICATOR_TYPE);
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.MATTER_FABRICATOR.get()), MATTER_FABRICATOR_TYPE);
    }
}
