/*
 * Stores an ordered list of item patterns, each with a UU cost and an EU cost, plus a cursor
 * `index` into that list and a one-slot inventory that holds a crystal. `importPattern` reads the
 * pattern off a `CrystalMemoryItem` in the slot and appends it. If the item is already stored, it
 * instead points the cursor at the existing entry and raises status 1 for 60 ticks.
 * `exportPattern` writes the selected entry onto a crystal with no pattern, and
 * `nextPattern`/`prevPattern` move the cursor circularly. As an IC2 energy sink it fills a 512000
 * buffer, joining `EnergyNet` in `onLoad` and leaving it on removal or chunk unload. The `data`
 * field feeds the buffer, cursor and selected pattern to a menu, and `m_183515_`/`m_142466_`
 * persist energy, cursor, inventory and list.
 */
package com.wellevia.mod.block.entity;

import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlockEntities;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PatternStorageBlockEntity extends BlockEntity implements IEnergySink {

    // IC2 Energy
    public int energy = 0;
    /**
     * Upper bound for energy: `getRequestedEnergy` asks only for the gap up to this value, so
     * `acceptEnergy` never raises energy past it.
     */
    private final int capacity = 512000;
    private final int tier = 3;

    // Patterns
    public static class PatternData {
        /**
         * Fields are final, so a stored pattern never changes after creation; `importPattern`
         * detects duplicates by comparing this field by reference.
         */
        public final Item item;
        public final int uuCost;
        public final int euCost;
        public PatternData(Item item, int uuCost, int euCost) {
            this.item = item;
            this.uuCost = uuCost;
            this.euCost = euCost;
        }
    }

    /**
     * Order is import order, and `index` selects an entry by position; entries are appended by
     * `importPattern` and rebuilt from the saved list in `m_142466_`.
     */
    public final List<PatternData> patterns = new ArrayList<>();

    /**
     * Readers check this against `patterns.size()`, because a load that skips entries can leave it
     * past the end.
     */
    public int index = 0;

    // Status: 0 = normal, 1 = already have pattern
    public int status = 0;
    /**
     * Ticks left before `tick` resets status to 0; `importPattern` sets it to 60 when it reports a
     * duplicate.
     */
    private int statusTimeout = 0;

    // IC2 EnergyNet
    private boolean addedToEnet = false;

    // Inventory handler
    private final ItemStackHandler itemHandler = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    /**
     * Stays empty until `onLoad` wraps `itemHandler`, so `getCapability` hands out an empty
     * optional before then; `invalidateCaps` closes it again.
     */
    private LazyOptional<IItemHandler> lazyItemHandler = LazyOptional.empty();

    public final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int idx) {
            // Slots 3 to 5 fall back to 0 when the list is empty or `index` is out of range, so
            // the menu never causes an out-of-bounds get.
            return switch (idx) {
                case 0 -> energy;
                case 1 -> index;
                case 2 -> patterns.size();
                case 3 -> (!patterns.isEmpty() && index < patterns.size()) ? patterns.get(index).uuCost : 0;
                case 4 -> (!patterns.isEmpty() && index < patterns.size()) ? patterns.get(index).euCost : 0;
                case 5 -> {
                    if (patterns.isEmpty() || index >= patterns.size()) yield 0;
                    Item item = patterns.get(index).item;
                    yield item == null ? 0 : Item.m_41393_(item);
                }
                case 6 -> status;
                // Menu data reaches the client as 16-bit shorts, so 7 and 8 carry the high halves
                // of energy and the EU cost.
                case 7 -> energy >> 16;
                // Reuses slot 4 so it gets the same range guard; an EU cost of 100000 gives 100000
                // >> 16 = 1 here, and slot 7 at full capacity gives 512000 >> 16 = 7.
                case 8 -> m_6413_(4) >> 16;
                default -> 0;
            };
        }
        @Override
        public void m_8050_(int idx, int value) {
            if (idx == 0) energy = value;
            else if (idx == 1) index = value;
            else if (idx == 6) status = value;
        }
        // Nine slots, 0 to 8, matching the cases handled in `m_6413_`.
        @Override
        public int m_6499_() { return 9; }
    };

    public PatternStorageBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PATTERN_STORAGE.get(), pos, state);
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) return lazyItemHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        lazyItemHandler = LazyOptional.of(() -> itemHandler);
        // `addedToEnet` keeps `addTile` from running twice if `onLoad` is called again.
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
        // Both this and `onChunkUnloaded` remove the tile, and the flag ensures `removeTile` runs
        // at most once per `addTile`.
        if (!f_58857_.f_46443_ && addedToEnet) {
            EnergyNet.INSTANCE.removeTile(this);
            addedToEnet = false;
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        if (!f_58857_.f_46443_ && addedToEnet) {
            EnergyNet.INSTANCE.removeTile(this);
            addedToEnet = false;
        }
    }

    @Override
    public int getSinkTier() { return tier; }

    /**
     * Asks for exactly the free space in the buffer, e.g. 512000 - 500000 = 12000.
     */
    @Override
    public int getRequestedEnergy() { return capacity - energy; }

    @Override
    public int acceptEnergy(Direction dir, int amount, int voltage) {
        // Takes only up to the free space and returns the amount not taken: with 1000 free and an
        // amount of 2500, it stores 1000 and returns 1500. `dir` and `voltage` are not consulted.
        int toAdd = Math.min(amount, getRequestedEnergy());
        energy += toAdd;
        return amount - toAdd;
    }

    /**
     * Accepts from any emitter on any side.
     */
    public boolean canAcceptEnergy(IEnergyEmitter emitter, Direction dir) { return true; }

    // NBT
    @Override
    public void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("energy", energy);
        tag.m_128405_("index", index);
        tag.m_128365_("inventory", itemHandler.serializeNBT());
        ListTag list = new ListTag();
        for (PatternData p : patterns) {
            CompoundTag pTag = new CompoundTag();
            // Patterns whose item has no registry key are left out of the saved list.
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(p.item);
            if (id != null) {
                pTag.m_128359_("item", id.toString());
                pTag.m_128405_("uu", p.uuCost);
                pTag.m_128405_("eu", p.euCost);
                list.add(pTag);
            }
        }
        tag.m_128365_("patterns", list);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        // Reads back the keys written by `m_183515_`.
        energy = tag.m_128451_("energy");
        index = tag.m_128451_("index");
        itemHandler.deserializeNBT(tag.m_128469_("inventory"));
        // Clearing first means loading into an existing entity replaces the list rather than
        // appending to it.
        patterns.clear();
        if (tag.m_128441_("patterns")) {
            // 10 = compound tag type
            ListTag list = tag.m_128437_("patterns", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag pTag = list.m_128728_(i);
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(pTag.m_128461_("item")));
                // Entries that resolve to null or to air (an id no longer registered) are skipped, so
                // positions can shift relative to the saved index.
                if (item != null && item != Items.f_41852_) {
                    patterns.add(new PatternData(item, pTag.m_128451_("uu"), pTag.m_128451_("eu")));
                }
            }
        }
    }

    public void importPattern() {
        ItemStack crystal = itemHandler.getStackInSlot(0);
        // Nothing here removes the crystal from the slot; it only reads its pattern.
        if (crystal.m_41619_() || !(crystal.m_41720_() instanceof CrystalMemoryItem)) return;
        Item item = CrystalMemoryItem.getPatternItem(crystal);
        if (item == null) return;
        int uu = CrystalMemoryItem.getPatternUU(crystal);
        int eu = CrystalMemoryItem.getPatternEU(crystal);

        // Check for duplicate
        boolean exists = false;
        for (int i = 0; i < patterns.size(); i++) {
            // Compares by reference; a match moves the cursor to the existing entry so the menu
            // shows it.
            if (patterns.get(i).item == item) {
                exists = true;
                index = i;
                break;
            }
        }
        if (exists) {
            // Status 1 lasts 60 ticks and is counted down in `tick`.
            status = 1;
            statusTimeout = 60;
            m_6596_();
            return;
        }

        // A new pattern goes to the end and becomes the selection, e.g. a list of 3 grows to 4 and
        // `index` becomes 3.
        patterns.add(new PatternData(item, uu, eu));
        index = patterns.size() - 1;
        status = 0;
        m_6596_();
    }

    public void exportPattern() {
        if (patterns.isEmpty() || index >= patterns.size()) return;
        ItemStack crystal = itemHandler.getStackInSlot(0);
        if (crystal.m_41619_() || !(crystal.m_41720_() instanceof CrystalMemoryItem)) return;
        // Refuses to overwrite a crystal that already carries a pattern.
        if (CrystalMemoryItem.getPatternItem(crystal) != null) return; // Already has pattern

        PatternData p = patterns.get(index);
        CrystalMemoryItem.setPattern(crystal, p.item, p.uuCost, p.euCost);
        status = 0;
        m_6596_();
    }

    public void nextPattern() {
        if (patterns.isEmpty()) return;
        // Wraps forward: with 3 patterns, index 2 becomes (2 + 1) % 3 = 0.
        index = (index + 1) % patterns.size();
        status = 0;
        m_6596_();
    }

    public void prevPattern() {
        if (patterns.isEmpty()) return;
        index--;
        // Wraps backward: index 0 becomes the last position, `patterns.size() - 1`.
        if (index < 0) index = patterns.size() - 1;
        status = 0;
        m_6596_();
    }

    public void tick() {
        // Returns when `f_58857_` is null or `f_46443_` is true, so the countdown runs only where
        // `f_46443_` is false.
        if (f_58857_ == null || f_58857_.f_46443_) return;

        // Update status timeout
        if (statusTimeout > 0) {
            statusTimeout--;
            // Starting from 60, the counter reaches 0 on the sixtieth call and status drops back
            // to 0.
            if (statusTimeout <= 0) {
                status = 0;
                m_6596_();
            }
        }

        m_6596_();
    }
}
