/*
 * Immutable holder for one replicator recipe, its output stack and its two costs, registered with
 * JEI under the replicator type.
 */
package com.wellevia.mod.integration.jei;

import net.minecraft.world.item.ItemStack;

public class ReplicatorRecipe {
    private final ItemStack output;
    private final int uuCost;
    private final int euCost;

    public ReplicatorRecipe(ItemStack output, int uuCost, int euCost) {
        this.output = output;
        this.uuCost = uuCost;
        this.euCost = euCost;
    }

    public ItemStack getOutput() { return output; }
    public int getUuCost() { return uuCost; }
    public int getEuCost() { return euCost; }
}
