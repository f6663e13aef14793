/*
 * Drives the replicator block entity through a Host world. The helpers place it, optionally with a
 * pattern storage on its west side holding the given patterns, and reach its item handler and
 * UU-matter tank. Each test sets slots, energy and fluid directly or through menu button clicks,
 * advances the world with host.tick, and then checks progress, EU committed, tank level, run mode
 * and output slots. A pattern costs one mB of UU-matter per unit of progress, and a pattern stored
 * with 0 EU is charged 512 EU per unit.
 */
package com.wellevia.mod.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevia.mod.block.entity.PatternStorageBlockEntity;
import com.wellevia.mod.block.entity.PatternStorageBlockEntity.PatternData;
import com.wellevia.mod.block.entity.ReplicatorBlockEntity;
import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModFluids;
import com.wellevia.mod.registry.ModItems;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.OtherMods;

class ReplicatorTest {
    static final BlockPos POS = new BlockPos(0, 0, 0);
    /** Another mod's fluid, which a pipe may offer to the machines' tanks. */
    static final Fluid OTHER_FLUID = new Fluid() {
        @Override public FluidType getFluidType() { return null; }
    };

    /**
     * Places a replicator at pos. When patterns are given, it also places a pattern storage one
     * block west holding one pattern per item: 50 UU for diamond, 10 UU for any other item, and 0
     * EU for each. With no patterns nothing is placed beside it.
     */
    static ReplicatorBlockEntity replicator(Host host, BlockPos pos, Item... patterns) {
        ReplicatorBlockEntity rep = (ReplicatorBlockEntity) host.place(pos, ModBlocks.REPLICATOR.get());
        if (patterns.length > 0) {
            PatternStorageBlockEntity storage = (PatternStorageBlockEntity) host.place(pos.relative(Direction.WEST), ModBlocks.PATTERN_STORAGE.get());
            for (Item item : patterns) storage.patterns.add(new PatternData(item, item == Items.DIAMOND ? 50 : 10, 0));
        }
        return rep;
    }

    /**
     * Assumes the unsided item handler is modifiable. If the capability were absent, orElse(null)
     * would make the caller's first slot call throw.
     */
    static IItemHandlerModifiable items(ReplicatorBlockEntity rep) {
        return (IItemHandlerModifiable) rep.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
    }

    /**
     * Writes UU-matter straight into fluidTank, not through the sided fluid capability that the
     * intake test uses.
     */
    static void fill(ReplicatorBlockEntity rep, int mb) {
        rep.fluidTank.fill(new FluidStack(ModFluids.UU_MATTER_FLUID.get(), mb), IFluidHandler.FluidAction.EXECUTE);
    }

    /**
     * Covers the whole cycle: a UU bucket drained into the tank, pattern and mode chosen by menu
     * buttons, a single diamond run, a continuous run, and a save and load.
     */
    @Test
    void replicatesStoredPatternsFromUuMatterAndEu() {
        Host host = new Host();
        ReplicatorBlockEntity rep = replicator(host, POS, Items.DIRT, Items.DIAMOND);
        ((OtherMods.Ic2Generator) host.place(POS.relative(Direction.UP), OtherMods.IC2_GENERATOR)).output = 2048;
        // Slot 0 takes filled UU containers. After one tick the bucket's 1,000 mB is in the tank
        // and the empty bucket is in slot 1.
        items(rep).setStackInSlot(0, new ItemStack(ModItems.UU_MATTER_BUCKET.get()));
        host.tick(1);
        // Opening the menu gives the client the container id that the button clicks below need.
        host.use(POS, Direction.NORTH);
        assertEquals(1000, rep.fluidTank.getFluidAmount());
        assertEquals(Items.BUCKET, items(rep).getStackInSlot(1).getItem());

        int container = host.clientMenu().containerId;
        // Button 1 steps to the next pattern and wraps, so with two patterns the index goes 0, 1,
        // 0. Button 0 steps back and wraps from 0 to 1.
        host.minecraft.gameMode.handleInventoryButtonClick(container, 1);
        assertEquals(1, rep.patternIndex);
        host.minecraft.gameMode.handleInventoryButtonClick(container, 1);
        assertEquals(0, rep.patternIndex);
        host.minecraft.gameMode.handleInventoryButtonClick(container, 0);
        assertEquals(1, rep.patternIndex);
        // Button 3 sets runMode 1, a single run.
        host.minecraft.gameMode.handleInventoryButtonClick(container, 3);
        assertEquals(1, rep.runMode);
        host.tick(10);
        assertEquals(10, rep.progress);
        // 512 EU for each unit of progress, 1 mB each.
        assertEquals(5120, rep.virtualEnergy);
        assertEquals(990, rep.fluidTank.getFluidAmount());
        // Diamond needs 50 UU, so 40 more ticks finish it. The diamond lands in output slot 3 and
        // the single run falls back to mode 0.
        host.tick(40);
        assertEquals(new ItemStack(Items.DIAMOND).toString(), items(rep).getStackInSlot(3).toString());
        assertEquals(0, rep.runMode);
        // The first nine values that the menu reads: energy, tank, progress, UU, EU, item id, index, mode, committed EU.
        assertEquals(List.of(rep.energy, 950, 0, 50, 0, Item.m_41393_(Items.DIAMOND), 1, 0, 0),
                IntStream.range(0, 9).map(rep.data::get).boxed().toList());

        // Button 4 sets continuous mode, runMode 2. At 50 ticks a diamond, 100 ticks add two for
        // three in slot 3, and the mode stays 2 until button 2 stops it.
        host.minecraft.gameMode.handleInventoryButtonClick(container, 4);
        host.tick(100);
        assertEquals(3, items(rep).getStackInSlot(3).getCount());
        assertEquals(2, rep.runMode);
        host.minecraft.gameMode.handleInventoryButtonClick(container, 2);
        assertEquals(0, rep.runMode);

        // Loads the tag into a fresh replicator with no storage beside it, so the compared values
        // can only come from the tag.
        CompoundTag saved = rep.saveWithoutMetadata();
        ReplicatorBlockEntity loaded = replicator(host, new BlockPos(10, 0, 0));
        loaded.load(saved);
        assertEquals(rep.fluidTank.getFluidAmount(), loaded.fluidTank.getFluidAmount());
        assertEquals(rep.energy, loaded.energy);
        assertEquals(rep.patternIndex, loaded.patternIndex);
        assertEquals(3, items(loaded).getStackInSlot(3).getCount());
        // Data indices 0, 2, 6, 7 and 8 are energy, progress, index, mode and committed EU.
        // Indices 1, 3, 4 and 5 are not compared.
        for (int i : new int[] {0, 2, 6, 7, 8}) assertEquals(rep.data.get(i), loaded.data.get(i));
    }

    /**
     * Builds a crystal memory holding one pattern. Slot 2 takes it, and the last test shows it
     * replaces the storage's pattern.
     */
    static ItemStack crystal(Item item, int uu, int eu) {
        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        CrystalMemoryItem.setPattern(crystal, item, uu, eu);
        return crystal;
    }

    static ItemStack upgrade(String name, int count) { return new ItemStack(OtherMods.item("ic2:" + name), count); }

    /**
     * One overclocker gives two units of progress per tick at 573 EU per unit: 512 × 1.12 =
     * 573.44, which gives 573.
     */
    @Test
    void overclockersShortenTheRunAndRaiseTheEuWithinIntRange() {
        Host host = new Host();
        ReplicatorBlockEntity overclocked = replicator(host, new BlockPos(10, 0, 0), Items.DIRT);
        items(overclocked).setStackInSlot(4, upgrade("upgrade_overclocker", 1));
        overclocked.energy = 100_000;
        fill(overclocked, 100);
        overclocked.singleRun();
        host.tick(1);
        // One tick gives progress 2, so 2 × 573 = 1,146 EU is both committed and taken from the
        // 100,000.
        assertEquals(2, overclocked.progress);
        assertEquals(2 * 573, overclocked.virtualEnergy);
        assertEquals(100_000 - 2 * 573, overclocked.energy);
        // 2,000,000,000 EU times 1.12 would pass the int range: the cost stays at its maximum and
        // nothing is made for free.
        ReplicatorBlockEntity rep = replicator(host, new BlockPos(30, 0, 0));
        // With 10 UU, one unit of this capped cost is far above the 1,000,000 EU stored. The run
        // therefore gains no progress and takes neither EU nor UU.
        items(rep).setStackInSlot(2, crystal(Items.DIRT, 10, 2_000_000_000));
        items(rep).setStackInSlot(4, upgrade("upgrade_overclocker", 1));
        rep.energy = 1_000_000;
        fill(rep, 100);
        rep.continuousRun();
        host.tick(5);
        assertEquals(0, rep.progress);
        assertEquals(1_000_000, rep.energy);
        assertEquals(100, rep.fluidTank.getFluidAmount());
        // Short of EU, a run stalls and keeps its progress.
        ReplicatorBlockEntity stalled = replicator(host, new BlockPos(40, 0, 0), Items.DIRT);
        // This is enough for exactly three units at 512 EU. The fourth cannot be paid, so after
        // five ticks progress holds at 3 and the single run stays in mode 1.
        stalled.energy = 512 * 3;
        fill(stalled, 100);
        stalled.singleRun();
        host.tick(5);
        assertEquals(3, stalled.progress);
        assertEquals(1, stalled.runMode);
    }

    /**
     * Checks that no progress is made while output slot 3 holds another item or a full stack. Also
     * checks that slot 9 accepts only a stored pattern's item and starts a run of that pattern.
     */
    @Test
    void outputSlotGuardAndTriggerSlot() {
        Host host = new Host();
        ReplicatorBlockEntity rep = replicator(host, POS, Items.DIRT, Items.DIAMOND);
        rep.energy = 100_000;
        fill(rep, 100);
        rep.continuousRun();
        // Coal differs from the selected dirt pattern, so output cannot merge and progress stays
        // 0.
        items(rep).setStackInSlot(3, new ItemStack(Items.COAL));
        host.tick(3);
        assertEquals(0, rep.progress);
        // A full stack of 64 dirt leaves no room either, and no EU is taken while blocked.
        items(rep).setStackInSlot(3, new ItemStack(Items.DIRT, 64));
        host.tick(3);
        assertEquals(0, rep.progress);
        assertEquals(100_000, rep.energy);

        // A stored pattern's item in the trigger slot starts a single run of that pattern.
        items(rep).setStackInSlot(3, ItemStack.EMPTY);
        rep.stopRun();
        // Index 1 is diamond, and the trigger below must switch it to dirt at index 0.
        rep.patternIndex = 1;
        ItemStack coal = new ItemStack(Items.COAL);
        // insertItem returns what it did not take. Coal is no stored pattern, so it all comes
        // back, while the dirt is taken whole.
        assertEquals(coal, items(rep).insertItem(9, coal, false));
        assertTrue(items(rep).insertItem(9, new ItemStack(Items.DIRT), false).isEmpty());
        host.tick(1);
        assertEquals(0, rep.patternIndex);
        assertEquals(1, rep.runMode);
        // Dirt costs 10 UU, so ten ticks finish the run. Slot 9 ends empty and output holds 2
        // dirt.
        host.tick(10);
        assertEquals(0, rep.runMode);
        assertEquals(2, items(rep).getStackInSlot(3).getCount());
        assertTrue(items(rep).getStackInSlot(9).isEmpty());
    }

    /**
     * Checks container intake, which fluid the sided handler accepts, fluid import upgrades
     * pulling from neighbouring tanks, and the energy sink values under upgrades and redstone.
     */
    @Test
    void takesInUuMatterAndEnergyAsItsContainersUpgradesAndRedstoneAllow() {
        Host host = new Host();
        ReplicatorBlockEntity rep = replicator(host, POS);
        items(rep).setStackInSlot(0, new ItemStack(ModItems.UU_MATTER_CELL.get(), 2));
        // Dirt in slot 1 leaves no place for the empty cell, so the first tick drains nothing.
        items(rep).setStackInSlot(1, new ItemStack(Items.DIRT));
        host.tick(1);
        assertEquals(0, rep.fluidTank.getFluidAmount());
        items(rep).setStackInSlot(1, ItemStack.EMPTY);
        IFluidHandler pipe = rep.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.UP).orElse(null);
        // The sided handler returns the amount it filled, which is 0 for a fluid other than
        // UU-matter.
        assertEquals(0, pipe.fill(new FluidStack(OTHER_FLUID, 1000), IFluidHandler.FluidAction.EXECUTE));
        // 14,500 mB plus one 1,000 mB cell gives 15,500 mB.
        fill(rep, 14_500);
        host.tick(2);
        // The second cell waits: less than 1,000 mB of room is left.
        assertEquals(15_500, rep.fluidTank.getFluidAmount());
        assertEquals(new ItemStack(OtherMods.item("ic2:cell_empty")).toString(), items(rep).getStackInSlot(1).toString());
        assertEquals(1, items(rep).getStackInSlot(0).getCount());

        // No pattern storage is placed here, so the west side is free for one of the two source
        // tanks.
        ReplicatorBlockEntity pulling = replicator(host, new BlockPos(10, 0, 0));
        items(pulling).setStackInSlot(4, upgrade("upgrade_basic_fluid_import", 2));
        for (Direction side : new Direction[] {Direction.EAST, Direction.WEST}) {
            OtherMods.Tank tank = (OtherMods.Tank) host.place(new BlockPos(10, 0, 0).relative(side), OtherMods.TANK);
            tank.tank.fill(new FluidStack(ModFluids.UU_MATTER_FLUID.get(), 5000), IFluidHandler.FluidAction.EXECUTE);
        }
        // Within one tick the two basic fluid import upgrades pull 400 mB in total from the east
        // and west tanks.
        host.tick(1);
        assertEquals(400, pulling.fluidTank.getFluidAmount());

        items(pulling).setStackInSlot(5, upgrade("upgrade_energy_storage", 2));
        items(pulling).setStackInSlot(6, upgrade("upgrade_energy_storage_multiplier", 1));
        items(pulling).setStackInSlot(7, upgrade("upgrade_transformer", 1));
        // The stack of two storage upgrades counts twice. With the multiplier the maximum is
        // 2,120,000, and the transformer puts the sink tier at 5.
        assertEquals(2_120_000, pulling.getMaxEnergy());
        assertEquals(5, pulling.getSinkTier());
        assertEquals(2_120_000, pulling.getRequestedEnergy());
        // Powering the block above stops energy requests. acceptEnergy then returns all 500 EU as
        // not taken.
        host.server.setRedstonePower(new BlockPos(10, 1, 0), 15);
        assertEquals(0, pulling.getRequestedEnergy());
        assertEquals(500, pulling.acceptEnergy(Direction.UP, 500, 2048));
    }

    /**
     * A crystal in slot 2 replaces the storage's diamond pattern, and an ejector upgrade moves
     * output into the chest below.
     */
    @Test
    void aCrystalOverridesTheStorageAndAnEjectorEmptiesTheOutput() {
        Host host = new Host();
        ReplicatorBlockEntity rep = replicator(host, POS, Items.DIAMOND);
        OtherMods.Chest chest = (OtherMods.Chest) host.place(POS.relative(Direction.DOWN), OtherMods.CHEST);
        items(rep).setStackInSlot(2, crystal(Items.COAL, 2, 0));
        // Data index 5 holds the pattern's item id and index 3 its UU cost, both now taken from
        // the crystal.
        assertEquals(Item.m_41393_(Items.COAL), rep.data.get(5));
        assertEquals(2, rep.data.get(3));
        items(rep).setStackInSlot(4, upgrade("upgrade_ejector", 1));
        rep.energy = 100_000;
        fill(rep, 100);
        rep.continuousRun();
        // Coal needs 2 UU, so two ticks make one. The next tick's ejector moves it into the
        // chest's first slot, emptying slot 3.
        host.tick(2);
        assertEquals(1, items(rep).getStackInSlot(3).getCount());
        host.tick(1);
        assertTrue(items(rep).getStackInSlot(3).isEmpty());
        assertEquals(new ItemStack(Items.COAL).toString(), chest.items.getStackInSlot(0).toString());
    }
}
