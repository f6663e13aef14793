/*
 * Registers block entity types for the four machines under the wellevia namespace, each bound to
 * the single machine block from ModBlocks it may belong to. Entries are queued in BLOCK_ENTITIES
 * and only built once register hooks it to an event bus; other code reaches them through the
 * RegistryObject fields.
 */
package com.wellevia.mod.registry;

import com.wellevia.mod.block.entity.MatterFabricatorBlockEntity;
import com.wellevia.mod.block.entity.PatternStorageBlockEntity;
import com.wellevia.mod.block.entity.ReplicatorBlockEntity;
import com.wellevia.mod.block.entity.ScannerBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block entity type registration
 */
public class ModBlockEntities {
    /**
     * Each supplier below resolves its ModBlocks entry only when the type is built during
     * registration, not when this class loads, and each type id matches its block's id.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "wellevia");

    // Matter fabricator
    public static final RegistryObject<BlockEntityType<MatterFabricatorBlockEntity>> MATTER_FABRICATOR =
            BLOCK_ENTITIES.register("matter_fabricator", () ->
                    BlockEntityType.Builder.m_155273_(
                            MatterFabricatorBlockEntity::new,
                            ModBlocks.MATTER_FABRICATOR.get()
                    ).m_58966_(null));

    // Scanner
    public static final RegistryObject<BlockEntityType<ScannerBlockEntity>> SCANNER =
            BLOCK_ENTITIES.register("scanner", () ->
                    BlockEntityType.Builder.m_155273_(
                            ScannerBlockEntity::new,
                            ModBlocks.SCANNER.get()
                    ).m_58966_(null));

    // Pattern storage
    public static final RegistryObject<BlockEntityType<PatternStorageBlockEntity>> PATTERN_STORAGE =
            BLOCK_ENTITIES.register("pattern_storage", () ->
                    BlockEntityType.Builder.m_155273_(
                            PatternStorageBlockEntity::new,
                            ModBlocks.PATTERN_STORAGE.get()
                    ).m_58966_(null));

    // Replicator
    public static final RegistryObject<BlockEntityType<ReplicatorBlockEntity>> REPLICATOR =
            BLOCK_ENTITIES.register("replicator", () ->
                    BlockEntityType.Builder.m_155273_(
                            ReplicatorBlockEntity::new,
                            ModBlocks.REPLICATOR.get()
                    ).m_58966_(null));

    /**
     * Nothing above exists until the given bus fires the block entity type registry event; calling
     * get() on a field before that throws.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
