// Stand-in for Forge's LiquidBlock: the block of a flowing fluid.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.world.level.material.FlowingFluid;

public class LiquidBlock extends Block {
    public LiquidBlock(Supplier<? extends FlowingFluid> fluid, Properties properties) {
        super(properties);
    }
}
