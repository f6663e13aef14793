// Stand-in for Forge 43's ForgeRegistries: the registries that the mod registers into.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

public class ForgeRegistries {
    /**
     * FLUID_TYPE_REGISTRY is the registry itself here, not the supplier Forge exposes, and Keys
     * holds only FLUID_TYPES.
     */
    public static final IForgeRegistry<FluidType> FLUID_TYPE_REGISTRY = new IForgeRegistry<>("forge:fluid_type", null);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>("sound_event", null);
    public static final IForgeRegistry<Fluid> FLUIDS = new IForgeRegistry<>("fluid", null);
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>("block", "minecraft:air");
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>("item", "minecraft:air");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new IForgeRegistry<>("block_entity_type", null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new IForgeRegistry<>("menu", null);

    /** The order in which registration fires, so that each supplier finds what it uses. */
    public static final List<IForgeRegistry<?>> ORDER =
            List.of(FLUID_TYPE_REGISTRY, SOUND_EVENTS, FLUIDS, BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, MENU_TYPES);

    public static final class Keys {
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = FLUID_TYPE_REGISTRY.getRegistryKey();
    }
}
