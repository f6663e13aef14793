/*
 * Tests the scanner through its open menu. It covers IC2 and Forge Energy battery charging, the
 * 1000-tick scan costing 512 EU a tick, the statuses 0 idle, 1 scanning, 2 short of energy and 3
 * finished, saving and discarding the result, and state kept over save and load. The static
 * helpers are also used by the crystal and storage tests. Each test builds a new Host.
 */
package com.wellevia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevia.mod.block.entity.ScannerBlockEntity;
import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.screen.ScannerMenu;

import ic2.api.items.electric.ElectricItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.OtherMods;

class ScannerTest {
    static final BlockPos POS = new BlockPos(0, 0, 0);

    /** Places a scanner, opens its menu and returns its block entity. */
    static ScannerBlockEntity openScanner(Host host) {
        ScannerBlockEntity scanner = (ScannerBlockEntity) host.place(POS, ModBlocks.SCANNER.get());
        host.tick(1);
        host.use(POS, Direction.SOUTH);
        return scanner;
    }

    /** Sets a slot of the open menu (36 scan input, 37 crystal, 38 battery). */
    static void put(Host host, int slot, ItemStack stack) { host.serverMenu().getSlot(slot).set(stack); }

    /**
     * The click goes through the client's game mode with the client menu's container id, which is
     * the same path a screen button takes.
     */
    static void button(Host host, int id) {
        host.minecraft.gameMode.handleInventoryButtonClick(host.clientMenu().containerId, id);
    }

    static int charge(ItemStack stack) { return ElectricItem.MANAGER.getCharge(stack); }

    static ItemStack battery(int charge) {
        ItemStack battery = new ItemStack(OtherMods.RE_BATTERY);
        ElectricItem.MANAGER.charge(battery, charge, 1, true, false);
        return battery;
    }

    /**
     * The item's tooltip lines are collected and turned into plain strings.
     */
    static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void scansADiamondOntoACrystal() {
        Host host = new Host();
        ScannerBlockEntity scanner = openScanner(host);
        ScannerMenu client = (ScannerMenu) host.clientMenu();

        // The battery gives up to its transfer limit a tick, never past the capacity.
        put(host, 38, battery(10_000));
        host.tick(1);
        assertEquals(100, client.getEnergy());
        // In the first tick the battery gave 100. From 511,950 only 50 more fit, so the battery
        // holds 10,000 − 100 − 50 = 9,850. Menu slot 38 is handler slot 2.
        scanner.energy = 511_950;
        host.tick(1);
        assertEquals(512_000, client.getEnergy());
        assertEquals(9_850, charge(scanner.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null).getStackInSlot(2)));
        host.shiftClick(38);

        put(host, 36, new ItemStack(Items.DIAMOND));
        host.tick(400);
        assertEquals(1, client.getStatus());
        assertEquals(400, client.getProgress());
        // 400 paid ticks cost 400 × 512 = 204,800, which leaves 307,200.
        assertEquals(512_000 - 400 * 512, client.getEnergy());
        host.shiftClick(36);
        // Once the input is taken out, one tick resets both progress and status to 0.
        host.tick(1);
        assertEquals(0, client.getProgress());
        assertEquals(0, client.getStatus());

        put(host, 36, new ItemStack(Items.DIAMOND));
        host.tick(601);
        assertEquals(2, client.getStatus());
        // 307,200 / 512 = 600 ticks can be paid. The 601st tick finds too little energy, so
        // progress stops at 600 with status 2.
        assertEquals(600, client.getProgress());

        // A generator beside it pays the remaining 400 ticks.
        host.place(new BlockPos(1, 0, 0), OtherMods.IC2_GENERATOR);
        ((OtherMods.Ic2Generator) host.server.getBlockEntity(new BlockPos(1, 0, 0))).output = 512;
        host.tick(401);
        assertEquals(3, client.getStatus());
        assertEquals(50, client.getScannedUU());
        // A finished scan takes the input item out of slot 36.
        assertTrue(host.serverMenu().getSlot(36).getItem().isEmpty());
        // The held result survives a save and a load.
        ScannerBlockEntity reloaded = (ScannerBlockEntity) host.place(new BlockPos(0, 0, 5), ModBlocks.SCANNER.get());
        // A second scanner loads the saved tag. The held result, its item and its UU cost all
        // carry over.
        reloaded.load(scanner.saveWithoutMetadata());
        assertEquals(3, reloaded.status);
        assertSame(Items.DIAMOND, reloaded.lastScannedItem);
        assertEquals(50, reloaded.scannedItemUU);

        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        put(host, 37, crystal);
        button(host, 0);
        host.tick(1);
        assertSame(Items.DIAMOND, CrystalMemoryItem.getPatternItem(crystal));
        assertEquals(50, CrystalMemoryItem.getPatternUU(crystal));
        assertEquals(0, client.getStatus());
        // Saving onto the crystal clears the held result back to status 0 and 0 UU.
        assertEquals(0, client.getScannedUU());

        // Energy and inventory survive a save and a load.
        CompoundTag saved = scanner.saveWithoutMetadata();
        host.remove(POS);
        ScannerBlockEntity loaded = (ScannerBlockEntity) host.place(POS, ModBlocks.SCANNER.get());
        loaded.load(saved);
        assertEquals(scanner.energy, loaded.energy);
        // Menu slot 37 is handler slot 1, which is where the written crystal is kept through the
        // reload.
        ItemStack kept = loaded.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null).getStackInSlot(1);
        assertSame(Items.DIAMOND, CrystalMemoryItem.getPatternItem(kept));
    }

    /** Scans a diamond with a full scanner and saves it onto a new crystal, which it returns. */
    static ItemStack scannedCrystal(Host host) {
        ScannerBlockEntity scanner = openScanner(host);
        // 512,000 is exactly 1000 × 512, so the scan finishes in 1000 ticks without a generator.
        scanner.energy = 512_000;
        put(host, 36, new ItemStack(Items.DIAMOND));
        host.tick(1000);
        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        put(host, 37, crystal);
        // No tick follows, because the button acts at once, as the other tests' checks made right
        // after a button show.
        button(host, 0);
        return crystal;
    }

    @Test
    void statusFollowsTheInputAndTheEnergy() {
        Host host = new Host();
        ScannerBlockEntity scanner = openScanner(host);
        scanner.energy = 10_000;
        put(host, 36, new ItemStack(Items.DIAMOND));
        host.tick(5);
        assertEquals(1, scanner.status);
        // An item with no value is never scanned and drops the progress.
        put(host, 36, new ItemStack(Items.IRON_PICKAXE));
        host.tick(5);
        assertEquals(0, scanner.status);
        assertEquals(0, scanner.progress);
        // Only the five diamond ticks were paid. The pickaxe has no value, so it drops the
        // progress and costs nothing.
        assertEquals(10_000 - 5 * 512, scanner.energy);
        // Below 512 EU nothing is paid and the progress stays.
        scanner.energy = 1_024 + 511;
        put(host, 36, new ItemStack(Items.DIAMOND));
        host.tick(3);
        assertEquals(2, scanner.status);
        assertEquals(2, scanner.progress);
        // 1,535 pays two ticks of 512. The third tick finds 511, which is below 512, so progress
        // holds at 2 with status 2.
        assertEquals(511, scanner.energy);
    }

    @Test
    void forgeEnergyBatteryChargesAtFourFePerEu() {
        Host host = new Host();
        ScannerBlockEntity scanner = openScanner(host);
        ItemStack fe = new ItemStack(OtherMods.FE_BATTERY);
        fe.getOrCreateTag().putInt("energy", 100_000);
        // The battery slot takes both Forge Energy and IC2 batteries but refuses other items.
        assertTrue(host.serverMenu().getSlot(38).mayPlace(fe));
        assertTrue(host.serverMenu().getSlot(38).mayPlace(battery(0)));
        assertFalse(host.serverMenu().getSlot(38).mayPlace(new ItemStack(Items.DIAMOND)));
        put(host, 38, fe);
        host.tick(2);
        // The battery gives 1,000 FE a tick.
        assertEquals(500, scanner.energy);
        assertEquals(98_000, fe.getTag().getInt("energy"));
        // A remainder under 4 FE is taken but adds no EU.
        ItemStack low = new ItemStack(OtherMods.FE_BATTERY);
        low.getOrCreateTag().putInt("energy", 39);
        put(host, 38, low);
        host.tick(1);
        // 39 FE gives 9 EU (36 FE). The other 3 FE are drained too, so the battery ends at 0.
        assertEquals(509, scanner.energy);
        assertEquals(0, low.getTag().getInt("energy"));
    }

    @Test
    void buttonsSaveOnlyOntoACrystalAndDiscardOnlyAFinishedScan() {
        Host host = new Host();
        ScannerBlockEntity scanner = openScanner(host);
        scanner.energy = 512_000;
        put(host, 36, new ItemStack(Items.DIAMOND));
        host.tick(500);
        // A scan still running is not discarded.
        button(host, 1);
        // While the scan is running, discard leaves the progress at 500.
        assertEquals(500, scanner.progress);
        host.tick(500);
        button(host, 0);
        // With no crystal in slot 37, saving keeps the finished result at status 3.
        assertEquals(3, scanner.status);
        assertSame(Items.DIAMOND, scanner.lastScannedItem);
        button(host, 1);
        // Discard after a finished scan clears the status, the UU and the held item.
        assertEquals(0, scanner.status);
        assertEquals(0, scanner.scannedItemUU);
        assertNull(scanner.lastScannedItem);
        // With nothing to save, a crystal stays blank.
        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        put(host, 37, crystal);
        button(host, 0);
        // With no held result, saving leaves the crystal without any tag.
        assertNull(crystal.getTag());
    }
}
