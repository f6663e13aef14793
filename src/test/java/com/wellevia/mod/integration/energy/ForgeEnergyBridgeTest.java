/*
 * Tests energy moving between IC2 EU and Forge Energy at 4 FE per EU, counted in whole EU. FE
 * generators feed the mod's scanner and replicator, while IC2 generators and batboxes push into FE
 * consumers. IC2EnergyAdapter turns FE offers into EU for IC2 sinks or storage and draws FE only
 * from IC2 sources. The place helper puts a block entity at y = 0, and fe reads its side-less FE
 * capability. Sink and StorageSink record what an adapter hands them.
 */
package com.wellevia.mod.integration.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.wellevia.mod.block.entity.ReplicatorBlockEntity;
import com.wellevia.mod.block.entity.ScannerBlockEntity;
import com.wellevia.mod.registry.ModBlocks;

import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.OtherMods;

class ForgeEnergyBridgeTest {
    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> T place(Host host, int x, int z, Block block) {
        return (T) host.place(new BlockPos(x, 0, z), block);
    }

    private static IEnergyStorage fe(BlockEntity be) {
        // The null side asks for the side-less FE capability, and orElse gives null when the block
        // has none.
        return be.getCapability(ForgeCapabilities.ENERGY, null).orElse(null);
    }

    @Test
    void job10() {
        Host host = new Host();
        // An FE generator feeds a scanner and a replicator at 4 FE per EU; a sink-only machine pushes nothing.
        OtherMods.FeGenerator generator = place(host, 0, 0, OtherMods.FE_GENERATOR);
        ScannerBlockEntity scanner = place(host, 1, 0, ModBlocks.SCANNER.get());
        ReplicatorBlockEntity replicator = place(host, -1, 0, ModBlocks.REPLICATOR.get());
        OtherMods.FeConsumer besideScanner = place(host, 2, 0, OtherMods.FE_CONSUMER);
        // The expected 200 EU after two ticks means 403 FE reach each machine as 100 EU a tick.
        // The 3 FE left over buy no whole EU, which the next step confirms by offering 3 FE alone.
        generator.output = 403;
        host.tick(2);
        assertEquals(200, scanner.energy);
        assertEquals(200, replicator.energy);
        generator.output = 3;
        host.tick(1);
        assertEquals(200, scanner.energy);
        generator.output = 400;
        // The scanner is 10 EU short of its 512,000 cap, so it takes only 40 FE and stops at the
        // cap. The replicator takes the full 100 EU, reaching 300.
        scanner.energy = 512_000 - 10;
        host.tick(1);
        assertEquals(512_000, scanner.energy);
        assertEquals(300, replicator.energy);
        // A simulated offer reports all 400 FE as accepted yet leaves the stored 300 EU unchanged.
        assertEquals(400, replicator.getCapability(ForgeCapabilities.ENERGY, Direction.EAST).orElse(null).receiveEnergy(400, true));
        assertEquals(300, replicator.energy);
        // The consumer beside the scanner stays empty because the scanner only takes energy and
        // never passes it on.
        assertEquals(0, besideScanner.storage.getEnergyStored());

        // An IC2 generator pushes its 32 EU into an FE consumer each tick.
        OtherMods.Ic2Generator ic2 = place(host, 0, 4, OtherMods.IC2_GENERATOR);
        OtherMods.FeConsumer consumer = place(host, 1, 4, OtherMods.FE_CONSUMER);
        host.tick(3);
        // 3 ticks × 32 EU × 4 = 384 FE, and the generator is left with nothing more to provide.
        assertEquals(3 * 32 * 4, consumer.storage.getEnergyStored());
        assertEquals(0, ic2.getProvidedEnergy());

        // A batbox pushes at most 800,000 FE a tick and loses only what the consumer took; the batbox
        // beside it, fed by an FE generator, is skipped by the push.
        OtherMods.Ic2Batbox box = place(host, 0, 8, OtherMods.IC2_BATBOX);
        OtherMods.FeConsumer filled = place(host, 1, 8, OtherMods.FE_CONSUMER);
        OtherMods.Ic2Batbox fed = place(host, -1, 8, OtherMods.IC2_BATBOX);
        place(host, -2, 8, OtherMods.FE_GENERATOR);
        // In one tick the 300,000 EU batbox can give at most 800,000 FE, which is 200,000 EU,
        // leaving 100,000. The next two ticks fill the consumer's last 200,000 FE, taking 50,000
        // EU and leaving the batbox at 50,000.
        box.capacity = 1_000_000;
        box.stored = 300_000;
        host.tick(1);
        assertEquals(800_000, filled.storage.getEnergyStored());
        assertEquals(100_000, box.stored);
        host.tick(2);
        assertEquals(1_000_000, filled.storage.getEnergyStored());
        assertEquals(50_000, box.stored);
        // The neighbouring batbox holds only the 300 EU from the FE generator beside it, so the
        // first batbox's push never went into it.
        assertEquals(300, fed.stored);
    }

    @Test
    void adapterHandsFeToSinksAndStorageInEu() {
        Sink sink = new Sink();
        IC2EnergyAdapter adapter = new IC2EnergyAdapter(sink, Direction.NORTH);
        // 10 FE buys 2 whole EU, which is 8 FE. The 2 FE left over are refused, and the sink is
        // fed from the adapter's own side.
        assertEquals(8, adapter.receiveEnergy(10, false));
        assertEquals(2, sink.taken);
        assertEquals(Direction.NORTH, sink.from);
        // 3 FE is less than one EU, so nothing is taken.
        assertEquals(0, adapter.receiveEnergy(3, false));
        int[] voltages = {32, 128, 512, 2048, 8192, 32};
        // The voltage offered follows the sink tier; for tiers 1 to 5 it is 32 × 4^(tier − 1).
        for (int tier = 1; tier <= voltages.length; tier++) {
            sink.tier = tier;
            adapter.receiveEnergy(4, false);
            assertEquals(voltages[tier - 1], sink.voltage, "tier " + tier);
        }

        // Capped by the demand; the part the sink hands back is not counted; a simulation takes nothing.
        sink.taken = 0;
        sink.requested = 5;
        // The sink asks for 5 EU, so 400 FE are cut to 5 × 4 = 20 FE.
        assertEquals(20, adapter.receiveEnergy(400, false));
        assertEquals(5, sink.taken);
        sink.requested = 0;
        assertEquals(0, adapter.receiveEnergy(400, false));
        sink.requested = 1000;
        sink.handBack = 1;
        // 40 FE is 10 EU, and the sink hands back 1, so 9 EU are counted as 36 FE. The simulated
        // call returns 40 without feeding the sink, leaving taken at 5 + 9 = 14.
        assertEquals(36, adapter.receiveEnergy(40, false));
        assertEquals(40, adapter.receiveEnergy(40, true));
        assertEquals(14, sink.taken);

        // A storage block that is also a sink takes into its stored EU, and never as a sink.
        StorageSink storage = new StorageSink();
        IC2EnergyAdapter storageAdapter = new IC2EnergyAdapter(storage, null);
        // 42 FE becomes 10 EU added to stored, which is 40 FE, and acceptEnergy is never called.
        assertEquals(40, storageAdapter.receiveEnergy(42, false));
        assertEquals(10, storage.stored);
        storage.stored = 100;
        // A full store, at 100 of 100 EU, takes nothing, and taken stays 0 across both calls, so
        // the sink path is never used for it.
        assertEquals(0, storageAdapter.receiveEnergy(400, false));
        assertEquals(0, storage.taken);
    }

    @Test
    void adapterDrawsEuFromSourcesOnly() {
        Host host = new Host();
        OtherMods.Ic2Generator generator = place(host, 0, 0, OtherMods.IC2_GENERATOR);
        OtherMods.Ic2Batbox box = place(host, 0, 4, OtherMods.IC2_BATBOX);
        ScannerBlockEntity scanner = place(host, 0, 8, ModBlocks.SCANNER.get());
        // One tick lets the generator offer its 32 EU. A simulated draw then reports 128 FE, and
        // the real draws of 8 FE and 120 FE use up 2 EU and 30 EU.
        host.tick(1);
        generator.output = 40;
        assertEquals(32 * 4, fe(generator).extractEnergy(1000, true));
        assertEquals(8, fe(generator).extractEnergy(10, false));
        assertEquals(30, generator.getProvidedEnergy());
        assertEquals(120, fe(generator).extractEnergy(1000, false));
        assertEquals(0, fe(generator).extractEnergy(1000, false));
        assertEquals(0, generator.getProvidedEnergy());
        box.stored = 100;
        // The batbox gives all 100 stored EU as 400 FE, even though 1000 were asked.
        assertEquals(400, fe(box).extractEnergy(1000, false));
        assertEquals(0, box.stored);
        scanner.energy = 1000;
        // The scanner holds energy but is a sink only, so nothing can be drawn from it.
        assertFalse(fe(scanner).canExtract());
        assertEquals(0, fe(scanner).extractEnergy(1000, false));
    }

    @Test
    void pushSkipsRemovedTiles() {
        Host host = new Host();
        OtherMods.FeConsumer consumer = place(host, 1, 0, OtherMods.FE_CONSUMER);
        OtherMods.Ic2Batbox box = place(host, 0, 0, OtherMods.IC2_BATBOX);
        box.stored = 1000;
        // A neighbour's cached handle goes invalid with the tile.
        LazyOptional<IEnergyStorage> cached = box.getCapability(ForgeCapabilities.ENERGY, Direction.EAST);
        host.remove(new BlockPos(0, 0, 0));
        assertFalse(cached.isPresent());
        host.tick(1);
        assertEquals(0, consumer.storage.getEnergyStored());
        // After removal the push reaches nothing: the consumer stays empty and the batbox keeps
        // its 1000 EU.
        assertEquals(1000, box.stored);
    }

    /** An IC2 sink that records the voltage and side it is fed at and can hand back part of an offer. */
    static class Sink extends BlockEntity implements IEnergySink {
        /**
         * requested starts at 1000 so demand does not limit offers unless a test lowers it.
         * handBack is the part of each offer the sink returns.
         */
        int tier, requested = 1000, handBack, taken, voltage;
        Direction from;

        Sink() { super(null, new BlockPos(0, 0, 0), null); }

        @Override public int getSinkTier() { return tier; }
        @Override public int getRequestedEnergy() { return requested; }
        @Override public boolean canAcceptEnergy(IEnergyEmitter emitter, Direction direction) { return true; }

        /**
         * taken grows by the offer minus handBack, and returning handBack tells the caller that
         * part was not accepted.
         */
        @Override public int acceptEnergy(Direction direction, int amount, int voltage) {
            from = direction;
            this.voltage = voltage;
            taken += amount - handBack;
            return handBack;
        }
    }

    /**
     * A sink that is also IC2 storage with a fixed 100 EU maximum. addEnergy and drawEnergy change
     * stored directly, so a test can tell whether the adapter used storage (stored changes) or the
     * sink (taken changes).
     */
    static class StorageSink extends Sink implements ic2.api.tiles.IEnergyStorage {
        int stored;

        @Override public int getStoredEU() { return stored; }
        @Override public int getMaxEU() { return 100; }
        @Override public int addEnergy(int amount) { return stored += amount; }
        @Override public int drawEnergy(int amount) { stored -= amount; return amount; }
    }
}
