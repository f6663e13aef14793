// Part of the stand-in host: the other mods' items and blocks that the mod names by id or that
// its jobs work with. IC2's scrap, cells and upgrades are plain items; re_battery is an IC2
// electric item, fe_battery a Forge Energy item. The blocks are an IC2 generator and storage box,
// a Forge Energy generator and consumer, a tank and a chest, each with its block entity.
package standin;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.items.electric.IElectricItem;
import ic2.api.tiles.IEnergyStorage;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

public final class OtherMods {
    public static final String[] IC2_ITEMS = {
        "scrap", "scrapbox", "scrap_metal_chunk", "cell_empty", "dust_gold", "plate_iron", "iridium_ore", "ore_uranium", "crushed_uranium_ore",
        "upgrade_energy_storage", "upgrade_energy_storage_multiplier", "upgrade_transformer",
        "upgrade_mute", "upgrade_muffler", "upgrade_loudness",
        "upgrade_basic_fluid_export", "upgrade_fluid_export", "upgrade_basic_fluid_import",
        "upgrade_overclocker", "upgrade_quantum_overclocker", "upgrade_ejector",
    };

    public static Block IC2_GENERATOR, IC2_BATBOX, FE_GENERATOR, FE_CONSUMER, TANK, CHEST;
    public static Item RE_BATTERY, FE_BATTERY;

    private OtherMods() { }

    static void register() {
        // Each of these is a plain Item with no behaviour of its own, so, unlike IC2, a scrapbox
        // here gives no random drop when used and an empty cell cannot be filled.
        for (String name : IC2_ITEMS) ForgeRegistries.ITEMS.register("ic2:" + name, new Item(new Item.Properties()));
        RE_BATTERY = new ReBattery();
        ForgeRegistries.ITEMS.register("ic2:re_battery", RE_BATTERY);
        FE_BATTERY = new FeBattery();
        ForgeRegistries.ITEMS.register("femod:battery", FE_BATTERY);
        IC2_GENERATOR = block("ic2:generator", Ic2Generator::new);
        IC2_BATBOX = block("ic2:batbox", Ic2Batbox::new);
        FE_GENERATOR = block("femod:generator", FeGenerator::new);
        FE_CONSUMER = block("femod:consumer", FeConsumer::new);
        TANK = block("tankmod:tank", Tank::new);
        CHEST = block("chestmod:chest", Chest::new);
    }

    public static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(id)); }

    private static Block block(String id, BiFunction<BlockPos, BlockState, HostEntity> factory) {
        HostBlock block = new HostBlock();
        block.type = new BlockEntityType<>(factory::apply);
        ForgeRegistries.BLOCKS.register(id, block);
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(id, block.type);
        return block;
    }

    /** A block of another mod whose block entity ticks on the server. */
    public static class HostBlock extends Block implements EntityBlock {
        BlockEntityType<HostEntity> type;

        HostBlock() { super(BlockBehaviour.Properties.m_60939_(Material.f_76279_)); }

        @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return type.create(pos, state); }

        @SuppressWarnings("unchecked")
        @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
            return level.isClientSide ? null : (BlockEntityTicker<T>) (BlockEntityTicker<HostEntity>) (l, p, s, be) -> be.tick();
        }
    }

    public abstract static class HostEntity extends BlockEntity {
        HostEntity(BlockPos pos, BlockState state) {
            super(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(ForgeRegistries.BLOCKS.getKey(state.getBlock())), pos, state);
        }

        void tick() { }
    }

    /** IC2 generator: offers its output in EU each tick to the energy net. */
    public static class Ic2Generator extends HostEntity implements IEnergySource {
        public int output = 32;
        private int offered;

        Ic2Generator(BlockPos pos, BlockState state) { super(pos, state); }

        @Override public void onLoad() { if (!level.isClientSide) EnergyNet.INSTANCE.addTile(this); }
        @Override public void m_7651_() { super.m_7651_(); EnergyNet.INSTANCE.removeTile(this); }
        /**
         * It offers its full output every tick without burning anything, unlike IC2's generator,
         * which produces EU only while it burns fuel.
         */
        @Override void tick() { offered = output; }
        @Override public int getSourceTier() { return tierFor(output); }
        @Override public int getProvidedEnergy() { return offered; }
        @Override public void consumeEnergy(int amount) { offered -= amount; }
        @Override public int getMaxEnergyOutput() { return output; }
    }

    /** IC2 storage box: holds EU, gives up to its output each tick and takes energy added to it. */
    public static class Ic2Batbox extends HostEntity implements IEnergySource, IEnergyStorage {
        public int stored;
        public int capacity = 40_000;
        public int output = 32;

        Ic2Batbox(BlockPos pos, BlockState state) { super(pos, state); }

        /**
         * It joins the net only as a source, so the net never charges it and it fills only through
         * addEnergy, unlike IC2's BatBox, which also takes EU from the net.
         */
        @Override public void onLoad() { if (!level.isClientSide) EnergyNet.INSTANCE.addTile(this); }
        @Override public void m_7651_() { super.m_7651_(); EnergyNet.INSTANCE.removeTile(this); }
        @Override public int getSourceTier() { return tierFor(output); }
        @Override public int getProvidedEnergy() { return Math.min(stored, output); }
        @Override public void consumeEnergy(int amount) { stored -= amount; }
        @Override public int getMaxEnergyOutput() { return output; }
        @Override public int getStoredEU() { return stored; }
        @Override public int getMaxEU() { return capacity; }
        @Override public int addEnergy(int amount) { stored = Math.min(capacity, stored + amount); return stored; }
        @Override public int drawEnergy(int amount) { int drawn = Math.min(stored, amount); stored -= drawn; return drawn; }
    }

    /** Forge Energy generator: each tick offers its output in FE to every neighbour's ENERGY capability. */
    public static class FeGenerator extends HostEntity {
        public int output = 400;

        FeGenerator(BlockPos pos, BlockState state) { super(pos, state); }

        @Override void tick() {
            for (Direction dir : Direction.values()) {
                BlockEntity neighbour = level.getBlockEntity(worldPosition.relative(dir));
                if (neighbour != null) {
                    neighbour.getCapability(ForgeCapabilities.ENERGY, dir.getOpposite()).ifPresent(e -> e.receiveEnergy(output, false));
                }
            }
        }
    }

    /** A block entity of another mod that offers one capability on every side. */
    public abstract static class OneCapability<H> extends HostEntity {
        private final Capability<H> capability;
        private final LazyOptional<H> cap;

        OneCapability(BlockPos pos, BlockState state, Capability<H> capability, H handler) {
            super(pos, state);
            this.capability = capability;
            this.cap = LazyOptional.of(() -> handler);
        }

        @Override public <T> LazyOptional<T> getCapability(Capability<T> c, Direction side) {
            return c == capability ? cap.cast() : super.getCapability(c, side);
        }
    }

    /** Forge Energy consumer: only stores what it receives. */
    public static class FeConsumer extends OneCapability<net.minecraftforge.energy.IEnergyStorage> {
        public final EnergyStorage storage;

        FeConsumer(BlockPos pos, BlockState state) { this(pos, state, new EnergyStorage(1_000_000, 1_000_000, 0, 0)); }

        private FeConsumer(BlockPos pos, BlockState state, EnergyStorage storage) {
            super(pos, state, ForgeCapabilities.ENERGY, storage);
            this.storage = storage;
        }
    }

    /** Another mod's tank: one Forge FluidTank. */
    public static class Tank extends OneCapability<IFluidHandler> {
        public final FluidTank tank;

        Tank(BlockPos pos, BlockState state) { this(pos, state, new FluidTank(64_000)); }

        private Tank(BlockPos pos, BlockState state, FluidTank tank) {
            super(pos, state, ForgeCapabilities.FLUID_HANDLER, tank);
            this.tank = tank;
        }
    }

    /** Another mod's chest: a Forge ItemStackHandler of 27 slots. */
    public static class Chest extends OneCapability<IItemHandler> {
        public final ItemStackHandler items;

        Chest(BlockPos pos, BlockState state) { this(pos, state, new ItemStackHandler(27)); }

        private Chest(BlockPos pos, BlockState state, ItemStackHandler items) {
            super(pos, state, ForgeCapabilities.ITEM_HANDLER, items);
            this.items = items;
        }
    }

    /** IC2's RE battery: 10,000 EU, tier 1, kept on the stack. */
    static class ReBattery extends Item implements IElectricItem {
        ReBattery() { super(new Item.Properties().m_41487_(1)); }

        @Override public int getCapacity(ItemStack stack) { return 10_000; }
        @Override public int getTier(ItemStack stack) { return 1; }
        @Override public int getTransferLimit(ItemStack stack) { return 100; }
    }

    /** A Forge Energy battery: 100,000 FE kept on the stack's "energy" tag. */
    static class FeBattery extends Item {
        FeBattery() { super(new Item.Properties().m_41487_(1)); }

        @Override public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
            EnergyStorage storage = new EnergyStorage(100_000, 1_000, 1_000, 0) {
                { energy = stack.getOrCreateTag().getInt("energy"); }

                @Override public int receiveEnergy(int max, boolean simulate) { return save(super.receiveEnergy(max, simulate)); }
                @Override public int extractEnergy(int max, boolean simulate) { return save(super.extractEnergy(max, simulate)); }

                private int save(int moved) {
                    stack.getOrCreateTag().putInt("energy", energy);
                    return moved;
                }
            };
            LazyOptional<EnergyStorage> cap = LazyOptional.of(() -> storage);
            return new ICapabilityProvider() {
                @Override public <T> LazyOptional<T> getCapability(Capability<T> c, Direction side) {
                    return c == ForgeCapabilities.ENERGY ? cap.cast() : LazyOptional.empty();
                }
            };
        }
    }

    static int tierFor(int output) {
        int tier = 1;
        while (EnergyNet.getPowerFromTier(tier) < output) tier++;
        return tier;
    }
}
