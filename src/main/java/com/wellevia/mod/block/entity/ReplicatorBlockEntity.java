/*
 * Runs a replicator that turns stored UU-matter fluid and internal EU into copies of a pattern
 * item, at 1 mB of fluid per unit of progress. On each tick where f_46443_ is false, tick does
 * several things in order. It first refills the tank from slot 0 containers and from neighbouring
 * fluid handlers, then pushes slot 3 into neighbouring inventories. It then resolves the target
 * pattern (a crystal in slot 2 first, else the adjacent PatternStorageBlockEntity at patternIndex)
 * and spends energy and fluid on it. Energy arrives through the IC2 IEnergySink methods and is
 * capped by getMaxEnergy; that cap, the sink tier and the speed all depend on the upgrades in
 * slots 4–8. The fields energy, virtualEnergy, progress, runMode and patternIndex are shared by
 * tick, the pattern buttons, the menu data and NBT save and load, and getCapability returns empty
 * optionals until onLoad has run.
 */
package com.wellevia.mod.block.entity;

import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlockEntities;
import com.wellevia.mod.registry.ModFluids;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements IEnergySink so the IC2 energy net can push EU into energy. Registration happens in
 * onLoad, and removal in m_7651_ or onChunkUnloaded, both guarded by addedToEnet.
 */
public class ReplicatorBlockEntity extends BlockEntity implements IEnergySink {

    public int energy = 0;          // Current internal EU
    /**
     * Reset to 0 whenever an item completes or the pattern buttons switch pattern, and capped at
     * the current item's total EU cost in tick.
     */
    public int virtualEnergy = 0;   // EU committed in the active cycle
    public int progress = 0;        // UU progress
    /**
     * tick only works on a pattern while runMode > 0. Mode 1 drops back to 0 after one finished
     * item, while mode 2 keeps going until stopRun.
     */
    public int runMode = 0;         // 0: Idle, 1: Single Replication, 2: Continuous Replication

    /**
     * getMaxEnergy adds upgrade bonuses to this, e.g. two energy storage upgrades give 2,000,000 +
     * 20,000 = 2,020,000.
     */
    private final int capacity = 2_000_000;  // Base storage capacity
    /**
     * getSinkTier adds one per transformer upgrade, so 4 with none and 6 with two.
     */
    private final int tier = 4;             // Base tier
    /**
     * Used only when slot 2 yields no pattern; getTargetPattern resets it to 0 when it points past
     * the end of the storage's list.
     */
    public int patternIndex = 0;            // Index of the selected pattern in the storage
    /**
     * Keeps addTile and removeTile paired, so the block is added at most once between removals.
     */
    private boolean addedToEnet = false;    // IC2 energy net registration flag

    // --- INVENTORY (46 SLOTS) ---
    // Slots 0-3: automation (filled container, empty container, crystal, output)
    // Slots 4-8: IC2 upgrades
    // Slot 9: trigger that looks up a pattern
    // Slots 10-45: general storage
    private final ItemStackHandler itemHandler = new ItemStackHandler(46) {
        // Every slot change calls m_6596_. Only slots 40–44 also call m_7260_ with flag 3, and
        // only when f_58857_ is set and f_46443_ is false.
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            if (f_58857_ != null && !f_58857_.f_46443_ && (slot >= 40 && slot <= 44)) {
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }

        // When the loaded size differs from 46, setSize(46) is called so that slot indices 0–45
        // exist for the rest of the class.
        @Override
        public void deserializeNBT(CompoundTag nbt) {
            super.deserializeNBT(nbt);
            if (getSlots() != 46) {
                setSize(46);
            }
        }

        // Filters by registry id string and refuses slots 1 and 3 entirely. tick fills those two
        // with setStackInSlot, which this check does not gate.
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            if (slot == 0) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (id != null) {
                    String s = id.toString();
                    return s.equals("wellevia:uu_matter_bucket") ||
                            s.equals("wellevia:uu_matter_cell");
                }
                return false;
            }
            if (slot == 1) return false;
            if (slot == 2) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (id != null)
                    return id.toString().equals("wellevia:crystal_memory");
                return false;
            }
            if (slot == 3) return false;
            if (slot >= 4 && slot <= 8) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (id != null) {
                    String s = id.toString();
                    // e.g. ic2:upgrade_overclocker passes, while an id outside the ic2 namespace
                    // fails even if it contains upgrade.
                    return s.startsWith("ic2:") && s.contains("upgrade");
                }
                return false;
            }
            if (slot == 9) {
                // Trigger slot: takes only items that are in the adjacent storage's pattern list
                PatternStorageBlockEntity storage = getAdjacentStorage();
                if (storage != null) {
                    // Matches by item identity only, so any stack of a patterned item fits
                    // regardless of its NBT. With no neighbouring storage, slot 9 takes nothing.
                    for (PatternStorageBlockEntity.PatternData p : storage.patterns) {
                        if (p.item == stack.m_41720_()) return true;
                    }
                }
                return false;
            }
            // The other slots take any item (the standard ItemStackHandler check)
            return super.isItemValid(slot, stack);
        }
    };

    /**
     * Stays empty until onLoad, so getCapability yields no item handler before then.
     */
    private LazyOptional<IItemHandler> lazyItemHandler = LazyOptional.empty();

    /**
     * Capacity is 16,000 mB, i.e. sixteen 1,000 mB fills from slot 0. Only UU matter goes in.
     */
    public final FluidTank fluidTank = new FluidTank(16_000, stack -> stack.getFluid() == ModFluids.UU_MATTER_FLUID.get()) {
        // Any fill or drain calls m_6596_, including each 1 mB drain in tick.
        @Override
        protected void onContentsChanged() {
            m_6596_();
        }
    };
    /**
     * Same lifecycle as lazyItemHandler: created in onLoad and invalidated in invalidateCaps.
     */
    private LazyOptional<FluidTank> lazyFluidHandler = LazyOptional.empty();

    /**
     * Twelve synced values, indices 0–11. Indices 1, 3, 4, 5 and 9–11 are computed on every read,
     * and the setter ignores them. Index 5 is the target item's numeric id, or 0 with no pattern.
     * Menu data reaches the client as 16-bit shorts, so 9–11 carry the high halves of 0, 4 and 8.
     */
    public final ContainerData data = new ContainerData() {
        // Indices 3–5 each call getTargetPattern, which may rescan the six neighbours and may
        // reset patternIndex as a side effect.
        @Override
        public int m_6413_(int i) {
            return switch (i) {
                case 0 -> energy;
                case 1 -> fluidTank.getFluidAmount();
                case 2 -> progress;
                case 3 -> {
                    PatternStorageBlockEntity.PatternData p = getTargetPattern();
                    yield p != null ? p.uuCost : 0;
                }
                case 4 -> {
                    PatternStorageBlockEntity.PatternData p = getTargetPattern();
                    yield p != null ? p.euCost : 0;
                }
                case 5 -> {
                    PatternStorageBlockEntity.PatternData p = getTargetPattern();
                    yield p != null ? Item.m_41393_(p.item) : 0;
                }
                case 6 -> patternIndex;
                case 7 -> runMode;
                case 8 -> virtualEnergy;
                // e.g. energy 1,500,000 gives 22 here and 58,208 in its low 16 bits, since 22 ×
                // 65,536 + 58,208 = 1,500,000.
                case 9 -> energy >> 16;
                // Reuses index 4 so the euCost lookup is written once.
                case 10 -> m_6413_(4) >> 16;
                case 11 -> virtualEnergy >> 16;
                default -> 0;
            };
        }

        // Writes only the five stored fields; the computed indices fall through the switch with no
        // effect.
        @Override
        public void m_8050_(int i, int v) {
            switch (i) {
                case 0 -> energy = v;
                case 2 -> progress = v;
                case 6 -> patternIndex = v;
                case 7 -> runMode = v;
                case 8 -> virtualEnergy = v;
            }
        }

        @Override
        public int m_6499_() {
            return 12;
        }
    };

    /**
     * Finds an adjacent pattern storage.
     * Checks all 6 sides.
     */
    @Nullable
    public PatternStorageBlockEntity getAdjacentStorage() {
        // Returns the first PatternStorageBlockEntity in Direction.values() order, so with several
        // neighbours the earlier direction wins. Returns null while f_58857_ is unset.
        if (f_58857_ == null) return null;
        for (Direction dir : Direction.values()) {
            BlockEntity be = f_58857_.m_7702_(f_58858_.m_121945_(dir));
            if (be instanceof PatternStorageBlockEntity patternStorage) {
                return patternStorage;
            }
        }
        return null;
    }

    /**
     * Switches to the next or previous pattern.
     */
    public void nextPattern() {
        // Wraps with modulo, so with 3 patterns index 2 becomes 0. EU already moved into
        // virtualEnergy is discarded rather than returned to energy. While slot 2 holds a crystal
        // with a pattern, the change does not alter the target, since getTargetPattern checks the
        // crystal first.
        PatternStorageBlockEntity storage = getAdjacentStorage();
        if (storage != null && !storage.patterns.isEmpty()) {
            patternIndex = (patternIndex + 1) % storage.patterns.size();
            progress = 0;
            virtualEnergy = 0;
            m_6596_();
        }
    }

    public void prevPattern() {
        PatternStorageBlockEntity storage = getAdjacentStorage();
        if (storage != null && !storage.patterns.isEmpty()) {
            // Index 0 wraps to the last entry, e.g. to 2 with three patterns.
            patternIndex--;
            if (patternIndex < 0) patternIndex = storage.patterns.size() - 1;
            progress = 0;
            virtualEnergy = 0;
            m_6596_();
        }
    }

    /**
     * Returns the target pattern (from the crystal, or else from the adjacent storage).
     * The pattern stored in the crystal memory comes first.
     */
    @Nullable
    public PatternStorageBlockEntity.PatternData getTargetPattern() {
        // 1. First: the pattern on the crystal
        ItemStack crystal = itemHandler.getStackInSlot(2);
        // Builds a new PatternData on every call from the crystal's stored item, UU and EU. A
        // crystal without a pattern item falls through to the storage.
        if (!crystal.m_41619_() && crystal.m_41720_() instanceof CrystalMemoryItem) {
            Item patternItem = CrystalMemoryItem.getPatternItem(crystal);
            if (patternItem != null) {
                int uu = CrystalMemoryItem.getPatternUU(crystal);
                int eu = CrystalMemoryItem.getPatternEU(crystal);
                return new PatternStorageBlockEntity.PatternData(patternItem, uu, eu);
            }
        }

        // 2. If the crystal holds none, take it from the adjacent storage
        PatternStorageBlockEntity storage = getAdjacentStorage();
        if (storage != null && !storage.patterns.isEmpty()) {
            // Side effect: an index left beyond the list after entries were removed is reset here,
            // e.g. index 4 with 3 patterns becomes 0.
            if (patternIndex >= storage.patterns.size()) patternIndex = 0;
            return storage.patterns.get(patternIndex);
        }
        return null;
    }

    public ReplicatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REPLICATOR.get(), pos, state);
    }

    // --- CAPABILITIES ---

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The same two handlers are returned for every side; side is passed on only for other
        // capabilities.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return lazyItemHandler.cast();
        if (cap == ForgeCapabilities.FLUID_HANDLER) return lazyFluidHandler.cast();
        return super.getCapability(cap, side);
    }

    /**
     * Creates the capability handles and, on the server, registers the block with the IC2 energy net.
     */
    @Override
    public void onLoad() {
        super.onLoad();

        // The suppliers return the itemHandler and fluidTank fields themselves, so outside callers
        // work on this block's live inventory and tank.
        lazyItemHandler = LazyOptional.of(() -> itemHandler);

        lazyFluidHandler = LazyOptional.of(() -> fluidTank);

        // Registers only when f_46443_ is false and the flag is clear, so a repeated onLoad does
        // not add the tile twice.
        if (!f_58857_.f_46443_ && !addedToEnet) {
            EnergyNet.INSTANCE.addTile(this);
            addedToEnet = true;
        }
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // onLoad creates fresh handles after this, so stale optionals held elsewhere stop
        // resolving.
        lazyItemHandler.invalidate();
        lazyFluidHandler.invalidate();
    }

    /**
     * Called when the block is removed from the world.
     * Removes the block from the IC2 energy net.
     */
    @Override
    public void m_7651_() {
        super.m_7651_();
        // Clearing the flag lets a later onLoad register the tile again.
        if (!f_58857_.f_46443_ && addedToEnet) {
            EnergyNet.INSTANCE.removeTile(this);
            addedToEnet = false;
        }
    }

    /**
     * Called when the chunk unloads.
     * Removes the block from the IC2 energy net.
     */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Mirrors m_7651_: whichever runs first removes the tile, and the other sees addedToEnet
        // false and skips.
        if (!f_58857_.f_46443_ && addedToEnet) {
            EnergyNet.INSTANCE.removeTile(this);
            addedToEnet = false;
        }
    }

    // --- UPGRADES ---

    private int getUpgradeCount(String itemName) {
        // Sums stack sizes rather than slots, e.g. slots with 2 and 3 overclockers give 5. Ids are
        // matched exactly.
        int count = 0;
        // Checks slots 4-8 (upgrades)
        for (int i = 4; i <= 8; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (id != null && id.toString().equals(itemName)) {
                    count += stack.m_41613_();
                }
            }
        }
        return count;
    }

    public int getMaxEnergy() {
        // e.g. one storage upgrade and one multiplier give 2,000,000 + 10,000 + 100,000 =
        // 2,110,000.
        int bonusStorage = getUpgradeCount("ic2:upgrade_energy_storage") * 10_000;
        int bonusMultiplier = getUpgradeCount("ic2:upgrade_energy_storage_multiplier") * 100_000;
        return this.capacity + bonusStorage + bonusMultiplier;
    }

    @Override
    public int getSinkTier() {
        return this.tier + getUpgradeCount("ic2:upgrade_transformer");
    }

    public float getVolumeMultiplier() {
        // Mute overrides everything else. Otherwise each muffler halves the volume and each
        // loudness upgrade doubles it, e.g. two mufflers and one loudness give 0.25 × 2 = 0.5. The
        // result is clamped to 0.01–10.
        if (getUpgradeCount("ic2:upgrade_mute") > 0) return 0.0f;
        int muffler = getUpgradeCount("ic2:upgrade_muffler");
        int loudness = getUpgradeCount("ic2:upgrade_loudness");
        float vol = 1.0f;
        if (muffler > 0) vol *= (float) Math.pow(0.5, muffler);
        if (loudness > 0) vol *= (float) Math.pow(2.0, loudness);
        return Math.max(0.01f, Math.min(vol, 10.0f));
    }

    // --- IEnergySink ---
    @Override
    public int getRequestedEnergy() {
        // Requests nothing while f_58857_.m_46753_ is true for this position. Otherwise it
        // requests the room left below getMaxEnergy, never negative, e.g. a maximum of 2,000,000
        // with 1,950,000 stored requests 50,000.
        if (f_58857_ != null && f_58857_.m_46753_(f_58858_)) return 0;
        return Math.max(0, getMaxEnergy() - this.energy);
    }

    @Override
    public int acceptEnergy(Direction direction, int amount, int voltage) {
        // Stores at most the requested amount and returns the rest as surplus, e.g. 512 offered
        // with 200 requested stores 200 and returns 312. direction and voltage play no part.
        int toAdd = Math.min(amount, getRequestedEnergy());
        this.energy += toAdd;
        if (toAdd > 0) m_6596_();
        return amount - toAdd;
    }

    /**
     * Accepts energy from every emitter and every side.
     */
    public boolean canAcceptEnergy(IEnergyEmitter emitter, Direction direction) {
        return true;
    }

    // --- SAVE AND LOAD ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        // The keys here must match those read in m_142466_; note that the tank is stored under
        // lowercase fluid.
        super.m_183515_(tag);
        tag.m_128405_("Energy", energy);
        tag.m_128405_("VirtualEnergy", virtualEnergy);
        tag.m_128405_("Progress", progress);
        tag.m_128405_("RunMode", runMode);
        tag.m_128405_("PatternIndex", patternIndex);
        tag.m_128365_("Inventory", itemHandler.serializeNBT());
        tag.m_128365_("fluid", fluidTank.writeToNBT(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Each int key is read with m_128451_. Only Inventory is guarded by m_128441_; the fluid
        // tag is passed to readFromNBT either way.
        energy = tag.m_128451_("Energy");
        virtualEnergy = tag.m_128451_("VirtualEnergy");
        progress = tag.m_128451_("Progress");
        runMode = tag.m_128451_("RunMode");
        patternIndex = tag.m_128451_("PatternIndex");

        if (tag.m_128441_("Inventory")) {
            itemHandler.deserializeNBT(tag.m_128469_("Inventory"));
        }

        this.fluidTank.readFromNBT(tag.m_128469_("fluid"));
    }

    /**
     * Pulls fluid from neighbouring blocks.
     */
    private void pullFluid(int amount) {
        // Asks each neighbour for up to amount of UU matter, bounded by current tank space. With
        // several suppliers, one call can therefore take more than amount in total.
        if (fluidTank.getSpace() <= 0) return;
        for (Direction dir : Direction.values()) {
            if (fluidTank.getSpace() <= 0) break;
            BlockPos targetPos = f_58858_.m_121945_(dir);
            BlockEntity be = f_58857_.m_7702_(targetPos);
            if (be == null) continue;
            be.getCapability(ForgeCapabilities.FLUID_HANDLER, dir.m_122424_()).ifPresent(handler -> {
                int pullable = Math.min(fluidTank.getSpace(), amount);
                FluidStack drained = handler.drain(new FluidStack(ModFluids.UU_MATTER_FLUID.get(), pullable), IFluidHandler.FluidAction.EXECUTE);
                if (!drained.isEmpty() && drained.getAmount() > 0) {
                    // pullable was capped by getSpace just before the drain, so the drained amount
                    // fits the tank.
                    fluidTank.fill(drained, IFluidHandler.FluidAction.EXECUTE);
                }
            });
        }
    }

    // --- TICK ---
    public void tick() {
        // Runs only with f_58857_ set and f_46443_ false. hasChanged gathers the changes tick
        // makes itself, so its own m_6596_ call happens once, at the end.
        if (f_58857_ == null || f_58857_.f_46443_) return;

        boolean hasChanged = false;

        // Guard against overfilled storage
        int currentMaxEnergy = getMaxEnergy();
        // getMaxEnergy shrinks when storage upgrades are taken out, e.g. 2,050,000 stored after
        // removing five storage upgrades is cut to 2,000,000.
        if (this.energy > currentMaxEnergy) {
            this.energy = currentMaxEnergy;
            hasChanged = true;
        }

        // 1. SLOT 0
        ItemStack bucketStack = itemHandler.getStackInSlot(0);
        // Requires 1,000 mB of free space, so a tank at 15,500 mB does not take a container.
        if (!bucketStack.m_41619_() && fluidTank.getSpace() >= 1000) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(bucketStack.m_41720_());
            ItemStack emptyBucket = ItemStack.f_41583_;

            if (id != null) {
                String name = id.toString();
                if (name.equals("wellevia:uu_matter_cell")) {
                    // Only the two recognised ids map to an empty container. Any other item leaves
                    // emptyBucket empty, and slot 0 is left untouched.
                    emptyBucket = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("ic2", "cell_empty")));
                } else if (name.equals("wellevia:uu_matter_bucket")) {
                    emptyBucket = new ItemStack(Items.f_42446_);
                }

                if (!emptyBucket.m_41619_()) {
                    ItemStack output = itemHandler.getStackInSlot(1);
                    // Proceeds only if slot 1 is empty, or holds the same item with room for one
                    // more; e.g. 16 empty buckets already there block the fill.
                    if (output.m_41619_() || (ItemStack.m_150942_(output, emptyBucket) && output.m_41613_() + emptyBucket.m_41613_() <= output.m_41741_())) {
                        // The space check above guarantees that the 1,000 mB filled below fits.
                        itemHandler.extractItem(0, 1, false);
                        if (output.m_41619_()) {
                            itemHandler.setStackInSlot(1, emptyBucket);
                        } else {
                            // The grown copy is stored with setStackInSlot, which runs
                            // onContentsChanged for slot 1.
                            ItemStack newOut = output.m_41777_();
                            newOut.m_41769_(1);
                            itemHandler.setStackInSlot(1, newOut);
                        }
                        fluidTank.fill(new FluidStack(ModFluids.UU_MATTER_FLUID.get(), 1000), IFluidHandler.FluidAction.EXECUTE);
                        hasChanged = true;
                    }
                }
            }
        }

        // 2. FLUID PULL BY IMPORT UPGRADES
        int pullAmount = 0;
        // Sums per stack, e.g. two basic imports and one normal import give 2 × 100 + 1000 = 1,200
        // mB, requested from each neighbour.
        for (int i = 4; i <= 8; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (id != null) {
                    String s = id.toString();
                    if (s.equals("ic2:upgrade_basic_fluid_import")) pullAmount += 100 * stack.m_41613_();
                    else if (s.equals("ic2:upgrade_fluid_import")) pullAmount += 1000 * stack.m_41613_();
                }
            }
        }
        if (pullAmount > 0 && fluidTank.getSpace() > 0) {
            pullFluid(pullAmount);
            // Marked changed whenever a pull is attempted, even if no neighbour supplied fluid.
            hasChanged = true;
        }

        // 3. ITEM EJECTOR
        boolean hasEjector = false;
        for (int i = 4; i <= 8; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (id != null) {
                    String s = id.toString();
                    // One matching stack is enough; its count does not matter.
                    if (s.contains("export") || s.contains("ejector")) {
                        hasEjector = true;
                        break;
                    }
                }
            }
        }
        if (hasEjector) {
            ItemStack outStack = itemHandler.getStackInSlot(3);
            if (!outStack.m_41619_()) {
                for (Direction dir : Direction.values()) {
                    if (outStack.m_41619_()) break;
                    BlockEntity neighbor = f_58857_.m_7702_(f_58858_.m_121945_(dir));
                    if (neighbor != null) {
                        LazyOptional<IItemHandler> capOpt = neighbor.getCapability(ForgeCapabilities.ITEM_HANDLER, dir.m_122424_());
                        capOpt.ifPresent(handler -> {
                            // Inserts a copy of the current slot 3 stack and stores whatever the
                            // neighbour did not take. outStack is re-read after each neighbour so
                            // the loop stops once the slot is empty.
                            ItemStack remainder = ItemHandlerHelper.insertItem(handler, itemHandler.getStackInSlot(3).m_41777_(), false);
                            itemHandler.setStackInSlot(3, remainder);
                        });
                        outStack = itemHandler.getStackInSlot(3);
                    }
                }
            }
        }

        // --- THE TARGET PATTERN IS FIXED AT THE START OF THE TICK ---
        PatternStorageBlockEntity.PatternData targetPattern = getTargetPattern();

        // 3.5 TRIGGER (SLOT 9)
        ItemStack triggerStack = itemHandler.getStackInSlot(9);
        // A trigger matching a storage pattern starts a single run when the machine is idle. While
        // that pattern's single run is active, it moves one trigger item into slot 3 per tick.
        if (!triggerStack.m_41619_()) {
            Item triggerItem = triggerStack.m_41720_();
            PatternStorageBlockEntity storage = getAdjacentStorage();
            if (storage != null) {
                for (int i = 0; i < storage.patterns.size(); i++) {
                    if (storage.patterns.get(i).item == triggerItem) {
                        // --- OUTPUT SLOT GUARD ---
                        ItemStack outputStack = itemHandler.getStackInSlot(3);
                        // Checks whether one more item fits
                        // (the same item, and the stack not full)
                        if (outputStack.m_41619_() || (outputStack.m_41720_() == triggerStack.m_41720_() && outputStack.m_41613_() < outputStack.m_41741_())) {
                            // --- / GUARD ---

                            // 1. Select the pattern and start a run (ONLY if none is running)
                            if (runMode == 0) {
                                // Only an idle machine is redirected, so a trigger cannot
                                // interrupt a continuous run or another pattern's single run.
                                patternIndex = i;
                                runMode = 1;
                                progress = 0;
                                virtualEnergy = 0;
                                targetPattern = storage.patterns.get(i); // and update targetPattern
                            }

                            // 2. If a run is going (only for this trigger)
                            if (runMode == 1 && patternIndex == i) {
                                // A one-item copy fills an empty slot 3; otherwise the stack
                                // already in the slot is grown in place.
                                ItemStack trigger = triggerStack.m_41777_();
                                trigger.m_41764_(1);

                                if (outputStack.m_41619_()) {
                                    itemHandler.setStackInSlot(3, trigger);
                                } else {
                                    outputStack.m_41769_(1);
                                }

                                // triggerStack is the stack held in slot 9, so shrinking it uses
                                // up one trigger per tick.
                                triggerStack.m_41774_(1);
                                hasChanged = true;
                            }
                        }
                        // Stops at the first matching pattern, even when the output guard failed.
                        break;
                    }
                }
            }
        }

        // 4. REPLICATION USES THE targetPattern ALREADY FIXED

        if (runMode > 0 && targetPattern != null && targetPattern.uuCost > 0 && targetPattern.item != null) {
            Item targetItem = targetPattern.item;
            int configUU = targetPattern.uuCost; // Base cost of the item
            int overclockers = getUpgradeCount("ic2:upgrade_overclocker");
            int quantum = getUpgradeCount("ic2:upgrade_quantum_overclocker");
            // Each quantum overclocker counts as three, so two normal and one quantum give
            // speedPower 5.
            int speedPower = overclockers + (quantum * 3);

            // 1. SPEED AND ENERGY MULTIPLIER
            double speedMult = Math.pow(0.70, speedPower);
            // With speedPower 5, speedMult = 0.7^5 ≈ 0.168 and energyMult = 1.12^5 ≈ 1.762.
            double energyMult = Math.pow(1.12, speedPower);

            // Time per item in ticks, with overclocking
            int ticks = (int) Math.max(1, Math.round(configUU * speedMult));

            // e.g. uuCost 100 at speedPower 5 gives ticks = round(16.807) = 17. No progress is
            // made unless slot 3 is empty or holds the target item below its stack limit.
            ItemStack outStack = itemHandler.getStackInSlot(3);
            if (outStack.m_41619_() || (outStack.m_41720_() == targetItem && outStack.m_41613_() < outStack.m_41741_())) {

                // 2. ENERGY
                // Without an euCost, the default is used
                int configEU = targetPattern.euCost;
                if (configEU <= 0) {
                    // e.g. uuCost 100 with no euCost gives 51,200 EU.
                    configEU = configUU * 512;
                }

                // --- int overflow guard ---
                double maxEnergyMult = ((double) Integer.MAX_VALUE / configEU); // Largest multiplier that does not overflow
                // Limits the multiplier so that configEU × energyMult stays within int range.
                energyMult = Math.min(energyMult, maxEnergyMult); // Use the smaller multiplier
                // e.g. 51,200 × 1.7623 rounds to 90,232 EU for the whole item.
                int realTotalEU = (int) Math.round(configEU * energyMult);
                // Make sure realTotalEU is not negative
                if (realTotalEU < 0) realTotalEU = Integer.MAX_VALUE;

                // Make sure the values are not negative
                if (virtualEnergy < 0) virtualEnergy = 0;
                // Values can arrive out of range through NBT or the menu setter, so they are
                // clamped before any spending.
                if (energy < 0) energy = 0;
                if (progress < 0) progress = 0;
                if (progress > configUU) progress = configUU; // Extra guard

                // If the committed EU is above the total cost (after a pattern change, say), cap it
                if (virtualEnergy > realTotalEU) {
                    virtualEnergy = realTotalEU;
                    hasChanged = true;
                }

                // EU per unit of progress.
                // Rounded so that no small amounts of EU are lost.
                int eu = (int) Math.max(1, Math.round((double) realTotalEU / configUU));

                // How many units of progress this tick may make
                int iterations = (int) Math.max(1, Math.ceil((double) configUU / ticks));

                // Continuing the example: eu = round(90,232 / 100) = 902 per unit, and iterations
                // = ceil(100 / 17) = 6. The item therefore takes 17 ticks of up to 6 units each,
                // charging 902 EU per unit, 90,200 EU in all.
                for (int i = 0; i < iterations; i++) {
                    if (progress < configUU) {
                        // Computed as a long so the subtraction cannot overflow. Once
                        // virtualEnergy reaches realTotalEU, further units cost 0 EU.
                        long missing = (long)realTotalEU - virtualEnergy;
                        int amountToLink = (int) Math.min(missing, eu);
                        // Make sure amountToLink is not negative
                        if (amountToLink < 0) amountToLink = 0;
                        // Both enough energy and at least 1 mB are needed. If either is short, the
                        // loop stops and progress waits for a later tick, keeping the EU already
                        // committed.
                        if (energy >= amountToLink && fluidTank.getFluidAmount() >= 1) {
                            energy -= amountToLink;
                            virtualEnergy += amountToLink;
                            // 1 unit of progress = 1 mB of fluid.
                            fluidTank.drain(1, IFluidHandler.FluidAction.EXECUTE);
                            progress++;
                            hasChanged = true;
                        } else {
                            // Short of energy or fluid in this iteration: stop
                            break;
                        }
                    }

                    // Has the item completed?
                    if (progress >= configUU) {
                        // On completion, progress and committed EU start over and one item goes to
                        // slot 3. The loop then exits, so at most one item is made per tick even
                        // when iterations would allow more.
                        progress = 0;
                        virtualEnergy = 0;

                        // Output one item
                        if (outStack.m_41619_()) {
                            itemHandler.setStackInSlot(3, new ItemStack(targetItem));
                            outStack = itemHandler.getStackInSlot(3);
                        } else {
                            outStack.m_41769_(1);
                        }
                        hasChanged = true;

                        // After a single run, go back to idle
                        if (runMode == 1) runMode = 0;
                        break;
                    }
                }
            }
        } else if (runMode == 0 && progress > 0) {
            // Idle with leftover progress: progress is zeroed, while virtualEnergy is left as it
            // is.
            progress = 0;
            hasChanged = true;
        }
        if (hasChanged) m_6596_();
    }

    // --- RUN MODES ---
    public void stopRun() { this.runMode = 0; m_6596_(); }
    /**
     * These only set runMode; tick does the work on later ticks. stopRun leaves progress and
     * virtualEnergy as they are, and the next idle tick clears only progress.
     */
    public void singleRun() { this.runMode = 1; m_6596_(); }
    public void continuousRun() { this.runMode = 2; m_6596_(); }
}
