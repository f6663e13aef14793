/*
 * Scans an item held in slot 0 for its UU value. Each server tick it first tops up its EU buffer
 * from the battery in slot 2. Then, if the input has a UUValueRegistry entry, it spends 512 EU and
 * advances progress; after 1000 paid ticks it consumes one input, records the item with its UU and
 * EU costs, and holds status 3. A held result stays until saveToCrystal writes it onto a
 * CrystalMemoryItem in slot 1 or discardScan drops it, and both return to idle. Energy also
 * arrives from the IC2 energy net through the IEnergySink methods, with addedToEnet keeping the
 * join in onLoad and the leave on removal or unload to one each.
 */
package com.wellevia.mod.block.entity;

import com.wellevia.mod.integration.energy.IC2EnergyAdapter;
import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlockEntities;
import com.wellevia.mod.registry.UUValueRegistry;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.items.electric.ElectricItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScannerBlockEntity
        extends BlockEntity
        implements IEnergySink {

    // ── Synced State ──────────────────────────────────────────────────

    public int energy = 0;

    /**
     * Counts paid scan ticks. tick completes a scan when it reaches 1000 and resets it to 0, so it
     * runs 0 to 999 while scanning.
     */
    public int progress = 0;

    // 0 = idle, 1 = scanning, 2 = not enough energy, 3 = scan complete
    public int status = 0;

    /**
     * UU matter cost copied from the registry entry when a scan completes, and 0 whenever no
     * result is held.
     */
    public int scannedItemUU = 0;

    /**
     * EU cost of the scanned item; it is set and cleared together with scannedItemUU.
     */
    public int scannedItemEU = 0;

    // Track last scanned item — only set on successful scan
    public Item lastScannedItem = null;

    // ── Capacity & Tier ───────────────────────────────────────────────

    private final int capacity = 512000;
    /**
     * Tier reported to the energy net as the sink tier and passed to battery discharge. capacity
     * caps the buffer, so getRequestedEnergy stays at or above 0 while energy stays within it.
     */
    private final int tier = 3;

    // ── Energy Registration ───────────────────────────────────────────

    private boolean addedToEnet = false;

    // ── Item Handler ───────────────────────────────────────────────────
    // Slot 0: item to scan, slot 1: crystal memory, slot 2: battery

    private final ItemStackHandler itemHandler = new ItemStackHandler(3) {
        @Override
        public int getSlotLimit(int slot) {
            // The scan slot holds one item, since a completed scan consumes exactly one. The
            // crystal and battery slots keep the handler's default limit.
            return slot == 0 ? 1 : super.getSlotLimit(slot);
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Any slot change calls m_6596_ on the enclosing block entity, the same call tick and
            // the scan methods make after changing state.
            ScannerBlockEntity.this.m_6596_();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            super.deserializeNBT(nbt);
            // Saved NBT can carry its own size, which super.deserializeNBT applies. Forcing the
            // size back to 3 keeps slots 0 to 2 valid for the getStackInSlot calls in tick and
            // saveToCrystal.
            if (getSlots() != 3) {
                setSize(3);
            }
        }
    };

    /**
     * Starts empty and is filled in onLoad, so an item capability query before loading gets an
     * empty optional. invalidateCaps invalidates whatever is held here.
     */
    private LazyOptional<IItemHandler> lazyItemHandler =
            LazyOptional.empty();

    // ── Container Data (synced to menu) ───────────────────────────────

    public final ContainerData data = new ContainerData() {
        // Index order 0 to 6 is the order menus read by, and m_6499_ must return the number of
        // cases handled here. Menu data reaches the client as 16-bit shorts, so 5 and 6 carry the
        // high halves of energy and scanned EU.
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> ScannerBlockEntity.this.energy;
                case 1 -> ScannerBlockEntity.this.progress;
                case 2 -> ScannerBlockEntity.this.status;
                case 3 -> ScannerBlockEntity.this.scannedItemUU;
                case 4 -> ScannerBlockEntity.this.scannedItemEU;
                // For example, energy 512000 gives 7 here, which is the part above the low 16
                // bits.
                case 5 -> ScannerBlockEntity.this.energy >> 16;
                case 6 -> ScannerBlockEntity.this.scannedItemEU >> 16;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only indices 0 to 4 are written; 5 and 6 are derived from energy and scannedItemEU
            // and have no case.
            switch (index) {
                case 0 -> ScannerBlockEntity.this.energy = value;
                case 1 -> ScannerBlockEntity.this.progress = value;
                case 2 -> ScannerBlockEntity.this.status = value;
                case 3 -> ScannerBlockEntity.this.scannedItemUU = value;
                case 4 -> ScannerBlockEntity.this.scannedItemEU = value;
            }
        }

        @Override
        public int m_6499_() {
            return 7;
        }
    };

    // ── Constructor ───────────────────────────────────────────────────

    public ScannerBlockEntity(BlockPos pos,
                              BlockState state) {
        super(ModBlockEntities.SCANNER.get(), pos, state);
    }

    // ── Capabilities ──────────────────────────────────────────────────

    /**
     * Expose the item handler.
     */
    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(
            @NotNull Capability<T> cap,
            @Nullable net.minecraft.core.Direction side) {

        // Only the item capability is answered here. Energy and every other capability fall
        // through to super, which also consults capabilities attached from outside, such as the FE
        // provider added by EnergyEventHandler to IEnergySink tiles.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return lazyItemHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The handler optional is created on load rather than at construction, and it is paired
        // with its invalidation in invalidateCaps.
        lazyItemHandler = LazyOptional.of(() -> itemHandler);
        // Joins the energy net only when the level's f_46443_ is false, and only once, as guarded
        // by addedToEnet.
        if (!f_58857_.f_46443_ && !addedToEnet) {
            EnergyNet.INSTANCE.addTile(this);
            addedToEnet = true;
        }
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        lazyItemHandler.invalidate();
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Leaving the net mirrors onLoad. The flag is cleared, so whichever of this method and
        // onChunkUnloaded runs second skips the removal.
        if (!f_58857_.f_46443_ && addedToEnet) {
            EnergyNet.INSTANCE.removeTile(this);
            addedToEnet = false;
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Same removal as m_7651_, for a chunk unload instead of removal.
        if (!f_58857_.f_46443_ && addedToEnet) {
            EnergyNet.INSTANCE.removeTile(this);
            addedToEnet = false;
        }
    }

    // ── IEnergySink Implementation ────────────────────────────────────

    @Override
    public int getSinkTier() {
        return tier;
    }

    @Override
    public int getRequestedEnergy() {
        // Free room in the buffer. For example, 500000 stored against 512000 capacity requests
        // 12000.
        return capacity - energy;
    }

    @Override
    public int acceptEnergy(Direction direction,
                            int amount,
                            int voltage) {
        // Takes at most the free room and returns the leftover. With 12000 free, an offer of 20000
        // adds 12000 and returns 8000.
        int toAdd = Math.min(amount, getRequestedEnergy());
        energy += toAdd;
        return amount - toAdd;
    }

    @Override
    public boolean canAcceptEnergy(IEnergyEmitter emitter,
                                    Direction direction) {
        // Every emitter is accepted on every side.
        return true;
    }

    // ── NBT Persistence ───────────────────────────────────────────────

    @Override
    public void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        // Energy, inventory, progress, status and any held scan result persist.
        tag.m_128405_("energy", energy);
        tag.m_128405_("progress", progress);
        tag.m_128405_("status", status);
        tag.m_128405_("scannedUU", scannedItemUU);
        tag.m_128405_("scannedEU", scannedItemEU);
        // The item is saved by its registry key, and only while a result is held.
        if (lastScannedItem != null) tag.m_128359_("scannedItem", ForgeRegistries.ITEMS.getKey(lastScannedItem).toString());
        tag.m_128365_("inventory", itemHandler.serializeNBT());
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        energy = tag.m_128451_("energy");
        progress = tag.m_128451_("progress");
        status = tag.m_128451_("status");
        scannedItemUU = tag.m_128451_("scannedUU");
        scannedItemEU = tag.m_128451_("scannedEU");
        // Resolves the saved key back through the item registry; with no key stored, the item
        // becomes null.
        lastScannedItem = tag.m_128441_("scannedItem") ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("scannedItem"))) : null;
        itemHandler.deserializeNBT(tag.m_128469_("inventory"));
    }

    // ── Save/Discard Logic ────────────────────────────────────────────

    public void saveToCrystal() {
        // Saving needs a completed scan with a recorded item; otherwise nothing changes.
        if (status != 3 || lastScannedItem == null) return;

        ItemStack crystal = itemHandler.getStackInSlot(1);
        if (crystal.m_41619_()) return;

        // The pattern is written, and the scan state cleared, only when slot 1 holds a
        // CrystalMemoryItem. Any other item there leaves the result held.
        if (crystal.m_41720_() instanceof CrystalMemoryItem) {
            CrystalMemoryItem.setPattern(
                crystal, lastScannedItem,
                scannedItemUU, scannedItemEU);

            // Reset scan state
            status = 0;
            progress = 0;
            scannedItemUU = 0;
            scannedItemEU = 0;
            lastScannedItem = null;
            m_6596_();
        }
    }

    public void discardScan() {
        // Only a completed result can be discarded; a scan in progress is left as it is.
        if (status != 3) return;
        status = 0;
        progress = 0;
        scannedItemUU = 0;
        scannedItemEU = 0;
        lastScannedItem = null;
        m_6596_();
    }

    // ── Tick ──────────────────────────────────────────────────────────

    public void tick() {
        // Runs only with a level present and with its f_46443_ false.
        if (f_58857_ == null || f_58857_.f_46443_) return;

        boolean hasChanged = false;
        ItemStack inputStack = itemHandler.getStackInSlot(0);
        ItemStack batteryStack = itemHandler.getStackInSlot(2);

        // Charge from battery (slot 2)
        if (!batteryStack.m_41619_() && energy < capacity) {
            // Asks the battery for all the free room in one tick. For example, 400000 stored asks
            // for 112000.
            int energyNeeded = capacity - energy;

            try {
                int discharged =
                        ElectricItem.MANAGER.discharge(
                                batteryStack, energyNeeded, tier, false, true, false);
                // Whatever the discharge reports is added straight to the buffer, and it is
                // bounded by the energyNeeded asked for.
                if (discharged > 0) {
                    energy += discharged;
                    hasChanged = true;
                }
            } catch (Exception ignored) {
                // Fall back to Forge Energy at 4 FE per EU
                batteryStack.getCapability(ForgeCapabilities.ENERGY)
                        .ifPresent(energyStorage -> {
                            // Converts the free EU room to FE and integer-divides what comes back,
                            // dropping any remainder. For example, with a ratio of 4 and 100 EU
                            // free it asks for 400 FE, and 400 FE extracted adds 100 EU.
                            int feNeeded = (capacity - energy) * IC2EnergyAdapter.RATIO;
                            int extracted =
                                    energyStorage.extractEnergy(feNeeded, false);
                            if (extracted > 0) {
                                energy += (extracted / IC2EnergyAdapter.RATIO);
                                // This path calls m_6596_ itself because the local hasChanged
                                // can't be assigned inside the lambda.
                                m_6596_();
                            }
                        });
            }

        }

        // Don't process if scan is complete (waiting for user)
        if (status == 3) {
            // Battery charging still runs while a result is held, so its change is reported before
            // returning.
            if (hasChanged) m_6596_();
            return;
        }

        // An empty input resets to idle and drops progress, so taking the item out mid-scan
        // restarts the scan from zero.
        if (inputStack.m_41619_()) {
            if (status != 0) {
                status = 0;
                progress = 0;
                hasChanged = true;
            }
        } else {
            // Items with no registry value can't be scanned and are handled like an empty slot.
            UUValueRegistry.UUValue val = UUValueRegistry.getValue(inputStack.m_41720_());

            if (val != null) {
                // At 512 EU a tick, a full 1000-tick scan costs 512000 EU, exactly one full
                // buffer.
                final int COST_PER_TICK = 512;
                if (energy >= COST_PER_TICK) {
                    energy -= COST_PER_TICK;
                    progress++;
                    if (status != 1) status = 1;

                    // Completes on the 1000th paid tick. The result fields are filled from the
                    // registry entry before one item is taken from the input.
                    if (progress >= 1000) {
                        // Scan complete — pause and store data
                        status = 3;
                        progress = 0;
                        scannedItemUU = val.uuMatterCost;
                        scannedItemEU = val.energyCost;
                        lastScannedItem =
                                inputStack.m_41720_();

                        // Consumes the scanned item; with the slot limit of 1 this normally leaves
                        // slot 0 empty.
                        inputStack.m_41774_(1);
                    }
                    hasChanged = true;
                } else {
                    // Too little energy sets status 2 but keeps progress, so the scan resumes
                    // where it stopped once 512 EU is available.
                    if (status != 2) {
                        status = 2;
                        hasChanged = true;
                    }
                }
            } else {
                if (status != 0) {
                    status = 0;
                    progress = 0;
                    hasChanged = true;
                }
            }
        }

        // Every state change in this tick is reported through this single m_6596_ call.
        if (hasChanged) {
            m_6596_();
        }
    }
}
