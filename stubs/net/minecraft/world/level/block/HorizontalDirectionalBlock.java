// Stand-in for Minecraft's HorizontalDirectionalBlock, for its FACING property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty f_54117_ = DirectionProperty.create("facing");

    protected HorizontalDirectionalBlock(Properties properties) { super(properties); }
}
