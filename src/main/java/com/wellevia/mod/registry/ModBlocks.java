/*
 * Registers the UU-matter liquid block and the four machine blocks under wellevia, giving each
 * machine a block item of the same id in ModItems. Every machine is the same MachineBlock class,
 * told apart only by the lambda that builds its block entity. Blocks are created when register
 * hooks BLOCKS to the bus, while the block items only appear if ModItems.ITEMS is hooked as well.
 */
package com.wellevia.mod.registry;

import com.wellevia.mod.block.MachineBlock;
import com.wellevia.mod.block.entity.MatterFabricatorBlockEntity;
import com.wellevia.mod.block.entity.PatternStorageBlockEntity;
import com.wellevia.mod.block.entity.ReplicatorBlockEntity;
import com.wellevia.mod.block.entity.ScannerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block registration
 */
public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "wellevia");

    // UU-matter fluid block
    public static final RegistryObject<LiquidBlock> UU_MATTER_BLOCK =
            BLOCKS.register("uu_matter", () ->
                    new LiquidBlock(ModFluids.UU_MATTER_FLUID,
                            BlockBehaviour.Properties.m_60939_(Material.f_76305_)
                                    .m_60910_()
                                    .m_60978_(100.0F)
                                    .m_222994_()));

    // Machine blocks, each registered with a block item
    public static final RegistryObject<Block> MATTER_FABRICATOR =
            registerBlock("matter_fabricator", () ->
                    new MachineBlock((pos, state) -> new MatterFabricatorBlockEntity(pos, state)));

    public static final RegistryObject<Block> SCANNER =
            registerBlock("scanner", () ->
                    new MachineBlock((pos, state) -> new ScannerBlockEntity(pos, state)));

    public static final RegistryObject<Block> PATTERN_STORAGE =
            registerBlock("pattern_storage", () ->
                    new MachineBlock((pos, state) -> new PatternStorageBlockEntity(pos, state)));

    /**
     * Also read by ReplicatorRecipeCategory for its JEI icon; its id matches the replicator block
     * entity type in ModBlockEntities.
     */
    public static final RegistryObject<Block> REPLICATOR =
            registerBlock("replicator", () ->
                    new MachineBlock((pos, state) -> new ReplicatorBlockEntity(pos, state)));

    /**
     * The block item uses the same name as the block, so block and item share one id under
     * wellevia.
     */
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block) {
        // The block is queued first so the item supplier has its RegistryObject to read later.
        RegistryObject<T> toReturn = BLOCKS.register(name, block);
        registerBlockItem(name, toReturn);
        return toReturn;
    }

    private static <T extends Block> void registerBlockItem(String name, RegistryObject<T> block) {
        // block.get() stays inside the supplier so it runs during item registration rather than
        // now; every block item goes into ModItems.TAB with Rarity.UNCOMMON.
        ModItems.ITEMS.register(name, () -> new BlockItem(block.get(),
                new Item.Properties().m_41491_(ModItems.TAB).m_41497_(Rarity.UNCOMMON)));
    }

    /**
     * Hooks only the blocks; their items are hooked through ModItems.register.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
