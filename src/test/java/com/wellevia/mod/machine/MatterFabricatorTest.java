/*
 * Tests the matter fabricator block entity. EU from a neighbouring IC2 generator or a direct
 * acceptEnergy call builds stored energy in data slot 0, and one millibucket of UU matter costs
 * 1,000,000 EU. Scrap in item slot 0 loads one item at a time into scrapValue and adds 5 EU for
 * each EU received. UU matter in the tank, counted in data slot 1, fills buckets or cells from
 * slot 1 into slot 2 or exports to neighbouring tanks. Upgrades in slots 3 to 5 change capacity,
 * tier, volume and export rate.
 */
package com.wellevia.mod.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevia.mod.block.MachineBlock;
import com.wellevia.mod.block.entity.MatterFabricatorBlockEntity;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModFluids;
import com.wellevia.mod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.OtherMods;

class MatterFabricatorTest {
    static final BlockPos POS = new BlockPos(0, 0, 0);

    static MatterFabricatorBlockEntity fabricator(Host host, BlockPos pos) {
        return (MatterFabricatorBlockEntity) host.place(pos, ModBlocks.MATTER_FABRICATOR.get());
    }

    static IItemHandlerModifiable items(MatterFabricatorBlockEntity fab) {
        // The item capability is cast so tests can set slots directly, bypassing insert rules.
        return (IItemHandlerModifiable) fab.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
    }

    static IFluidHandler tank(MatterFabricatorBlockEntity fab) {
        return fab.getCapability(ForgeCapabilities.FLUID_HANDLER).orElse(null);
    }

    static OtherMods.Ic2Generator generator(Host host, BlockPos pos, int output) {
        OtherMods.Ic2Generator gen = (OtherMods.Ic2Generator) host.place(pos, OtherMods.IC2_GENERATOR);
        gen.output = output;
        return gen;
    }

    static ItemStack stack(String id, int count) { return new ItemStack(OtherMods.item(id), count); }

    /**
     * Reads the ACTIVE property at POS only, so it describes the fabricator placed there.
     */
    static boolean active(Host host) { return host.server.getBlockState(POS).getValue(MachineBlock.ACTIVE); }

    @Test
    void turnsEuAndScrapIntoUuMatterFillsABucketSavesAndSyncs() {
        Host host = new Host();
        MatterFabricatorBlockEntity fab = fabricator(host, POS);
        generator(host, POS.relative(Direction.UP), 100_000);
        items(fab).setStackInSlot(0, stack("ic2:scrap", 1));

        host.tick(1);
        // On the first tick one scrap loads as 5,000 value and 100,000 EU arrive unboosted, and
        // the block is not yet active.
        assertEquals(5000, fab.scrapValue);
        assertEquals(100_000, fab.data.get(0));
        assertFalse(active(host));
        host.tick(1);
        // 100,000 EU received burn the 5,000 scrap value for 5 EU each.
        assertEquals(0, fab.scrapValue);
        // The second 100,000 EU each burn one unit of the 5,000 value for 5 extra EU: 100,000 +
        // 100,000 + 25,000 = 225,000.
        assertEquals(225_000, fab.data.get(0));
        assertTrue(active(host));
        host.tick(9);
        assertEquals(1, fab.data.get(1));
        // 225,000 plus nine ticks of 100,000 is 1,125,000. One millibucket spends 1,000,000, so
        // 125,000 would be left without the cap. The 100,000 left shows energy above the 1,000,000
        // maximum was clamped off.
        assertEquals(100_000, fab.data.get(0));

        host.remove(POS.relative(Direction.UP));
        // With the generator gone, 999 mB join the 1 already made, giving the 1000 mB a bucket
        // needs.
        tank(fab).fill(new FluidStack(ModFluids.UU_MATTER_FLUID.get(), 999), IFluidHandler.FluidAction.EXECUTE);
        items(fab).setStackInSlot(1, new ItemStack(Items.BUCKET));
        host.tick(1);
        assertEquals(ModItems.UU_MATTER_BUCKET.get(), items(fab).getStackInSlot(2).getItem());
        assertTrue(items(fab).getStackInSlot(1).isEmpty());
        assertEquals(0, fab.data.get(1));
        // The tank takes only UU matter, so another fluid is refused entirely.
        assertEquals(0, tank(fab).fill(new FluidStack(ReplicatorTest.OTHER_FLUID, 1000), IFluidHandler.FluidAction.EXECUTE));

        // The update tag reaches the client's copy after the tick, with the scrap loaded in it.
        items(fab).setStackInSlot(0, stack("ic2:scrapbox", 3));
        host.tick(1);
        MatterFabricatorBlockEntity clientCopy = (MatterFabricatorBlockEntity) host.client.getBlockEntity(POS);
        assertEquals(fab.getUpdateTag(), clientCopy.getUpdateTag());
        // One scrapbox of the three was loaded, so both copies show 2 left.
        assertEquals(2, items(clientCopy).getStackInSlot(0).getCount());

        CompoundTag saved = fab.saveWithoutMetadata();
        MatterFabricatorBlockEntity loaded = fabricator(host, new BlockPos(5, 0, 0));
        loaded.load(saved);
        // The first three data slots must survive a save and load unchanged.
        for (int i = 0; i < 3; i++) assertEquals(fab.data.get(i), loaded.data.get(i));
        assertEquals(ModItems.UU_MATTER_BUCKET.get(), items(loaded).getStackInSlot(2).getItem());
        assertEquals(2, items(loaded).getStackInSlot(0).getCount());
        // After a load only the EU received since is boosted, not the stored energy.
        int stored = loaded.data.get(0);
        int scrap = loaded.scrapValue;
        host.tick(1);
        // With no EU received since the load, neither energy nor scrapValue moves.
        assertEquals(stored, loaded.data.get(0));
        assertEquals(scrap, loaded.scrapValue);
        loaded.acceptEnergy(Direction.UP, 1000, 2048);
        host.tick(1);
        // 1000 EU received plus 5 × 1000 boost gives 6000, using 1000 of the scrap value.
        assertEquals(stored + 6000, loaded.data.get(0));
        assertEquals(scrap - 1000, loaded.scrapValue);
    }

    @Test
    void loadsOneScrapItemAtATimeAndBoostsFiveEuPerEuReceived() {
        Host host = new Host();
        MatterFabricatorBlockEntity boosted = fabricator(host, POS);
        items(boosted).setStackInSlot(0, stack("ic2:scrapbox", 2));
        host.tick(1);
        // One scrapbox loads as 45,000 value while the second stays in the slot.
        assertEquals(45_000, boosted.scrapValue);
        assertEquals(1, items(boosted).getStackInSlot(0).getCount());
        boosted.acceptEnergy(Direction.UP, 1000, 2048);
        host.tick(1);
        assertEquals(6000, boosted.data.get(0));
        assertEquals(44_000, boosted.scrapValue);
        host.tick(1);
        assertEquals(6000, boosted.data.get(0), "no boost without EU received");

        MatterFabricatorBlockEntity fab = fabricator(host, new BlockPos(20, 0, 0));
        ItemStack dirt = new ItemStack(Items.DIRT);
        // ItemStack does not override equals, so this passes only if the same refused stack object
        // comes back.
        assertEquals(dirt, items(fab).insertItem(0, dirt, false));
        // The boost refills from the slot when the value runs out within a tick.
        items(fab).setStackInSlot(0, stack("ic2:scrap", 2));
        host.tick(1);
        fab.acceptEnergy(Direction.UP, 7000, 2048);
        host.tick(1);
        // The first scrap's 5,000 value boosts 5,000 EU, then the second scrap loads to boost the
        // other 2,000. That gives 7000 × 5 = 35,000 extra and leaves 5,000 − 2,000 = 3,000 value.
        assertEquals(7000 + 35_000, fab.data.get(0));
        assertEquals(3000, fab.scrapValue);
        assertTrue(items(fab).getStackInSlot(0).isEmpty());
    }

    @Test
    void exportsUpToItsRatePerSideIntoNeighbouringTanks() {
        Host host = new Host();
        MatterFabricatorBlockEntity fab = fabricator(host, POS);
        items(fab).setStackInSlot(3, stack("ic2:upgrade_basic_fluid_export", 2));
        items(fab).setStackInSlot(4, stack("ic2:upgrade_fluid_export", 1));
        // Only the east and west neighbours are tanks, so export goes to those two sides.
        OtherMods.Tank east = (OtherMods.Tank) host.place(POS.relative(Direction.EAST), OtherMods.TANK);
        OtherMods.Tank west = (OtherMods.Tank) host.place(POS.relative(Direction.WEST), OtherMods.TANK);
        tank(fab).fill(new FluidStack(ModFluids.UU_MATTER_FLUID.get(), 5000), IFluidHandler.FluidAction.EXECUTE);
        host.tick(1);
        assertEquals(1200, east.tank.getFluidAmount());
        assertEquals(1200, west.tank.getFluidAmount());
        // 5000 − 2 × 1200 = 2600 mB stay in the fabricator.
        assertEquals(2600, fab.data.get(1));
    }

    @Test
    void redstoneStopsIntakeAndWork() {
        Host host = new Host();
        MatterFabricatorBlockEntity fab = fabricator(host, POS);
        generator(host, POS.relative(Direction.UP), 1_000_000);
        // A signal from the north neighbour holds the machine off.
        host.server.setRedstonePower(POS.relative(Direction.NORTH), 15);
        items(fab).setStackInSlot(0, stack("ic2:scrap", 1));
        fab.data.set(0, 1_000_000);
        host.tick(3);
        // While powered, the machine asks for no EU, makes no UU, loads no scrap and is not
        // active, even with 1,000,000 EU already stored.
        assertEquals(0, fab.getRequestedEnergy());
        assertEquals(1_000_000, fab.data.get(0));
        assertEquals(0, fab.data.get(1));
        assertEquals(0, fab.scrapValue);
        assertFalse(active(host));
        host.server.setRedstonePower(POS.relative(Direction.NORTH), 0);
        host.tick(1);
        assertEquals(1, fab.data.get(1));
        assertTrue(active(host));
    }

    @Test
    void upgradesSetMaxEnergyAndTierAndEnergyIsClampedToTheMax() {
        Host host = new Host();
        MatterFabricatorBlockEntity fab = fabricator(host, POS);
        items(fab).setStackInSlot(3, stack("ic2:upgrade_energy_storage", 2));
        items(fab).setStackInSlot(4, stack("ic2:upgrade_energy_storage_multiplier", 1));
        items(fab).setStackInSlot(5, stack("ic2:upgrade_transformer", 2));
        // Two storage upgrades and one multiplier give 1,120,000 EU, and two transformers give
        // sink tier 6.
        assertEquals(1_120_000, fab.getMaxEnergy());
        assertEquals(6, fab.getSinkTier());
        // 1,121,000 EU is 1,000 over the maximum, and that excess is returned as not accepted.
        assertEquals(1_000, fab.acceptEnergy(Direction.UP, 1_121_000, 8192));
        // Removing the storage upgrades drops the maximum below what is stored before the next
        // tick.
        items(fab).setStackInSlot(3, ItemStack.EMPTY);
        items(fab).setStackInSlot(4, ItemStack.EMPTY);
        host.tick(1);
        // Clamped to 1,000,000, then spent on 1 mB.
        assertEquals(0, fab.data.get(0));
        assertEquals(1, fab.data.get(1));
    }

    @Test
    void fillsCellsOnlyWhenTheOutputSlotHasRoom() {
        Host host = new Host();
        MatterFabricatorBlockEntity fab = fabricator(host, POS);
        tank(fab).fill(new FluidStack(ModFluids.UU_MATTER_FLUID.get(), 2000), IFluidHandler.FluidAction.EXECUTE);
        items(fab).setStackInSlot(1, stack("ic2:cell_empty", 2));
        items(fab).setStackInSlot(2, new ItemStack(Items.DIRT));
        host.tick(1);
        // An occupied output slot blocks filling, so the cells and the 2000 mB stay as they are.
        assertEquals(2, items(fab).getStackInSlot(1).getCount());
        assertEquals(2000, fab.data.get(1));
        items(fab).setStackInSlot(2, ItemStack.EMPTY);
        host.tick(2);
        // Compared by text because ItemStack has no equals override. Two cells of 1000 mB each use
        // up the 2000 mB.
        assertEquals(new ItemStack(ModItems.UU_MATTER_CELL.get(), 2).toString(), items(fab).getStackInSlot(2).toString());
        assertEquals(0, fab.data.get(1));
    }
}
