// Stand-in for Forge's BucketItem: an item holding one bucket of a fluid.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    public BucketItem(Supplier<? extends Fluid> fluid, Properties properties) {
        super(properties);
    }
}
