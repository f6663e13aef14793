/*
 * Immutable holder for one fabricator recipe: the input container, the output container and the
 * fluid amount in mB. The matter fabricator category reads these to fill its slots and to size the
 * drawn fluid column.
 */
package com.wellevia.mod.integration.jei;

import net.minecraft.world.item.ItemStack;

public class MatterFabricatorRecipe {
    private final ItemStack inputContainer;  // Empty bucket or cell
    private final ItemStack outputContainer; // UU Matter bucket or cell
    private final int fluidAmount; // mB
    
    public MatterFabricatorRecipe(ItemStack inputContainer, ItemStack outputContainer, int fluidAmount) {
        this.inputContainer = inputContainer;
        this.outputContainer = outputContainer;
        this.fluidAmount = fluidAmount;
    }
    
    public ItemStack getInputContainer() {
        return inputContainer;
    }
    
    public ItemStack getOutputContainer() {
        return outputContainer;
    }
    
    public int getFluidAmount() {
        return fluidAmount;
    }
}
