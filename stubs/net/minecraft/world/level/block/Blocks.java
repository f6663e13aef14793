// Stand-in for Minecraft's Blocks: air, the state of every empty position.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.m_60939_(Material.AIR));

    static {
        ForgeRegistries.BLOCKS.register("minecraft:air", AIR);
    }
}
