/*
 * Tests the pattern storage through its open menu. It covers importing crystals, rejecting
 * duplicates with a timed status, browsing with wrap-around, exporting onto blank crystals only,
 * the IC2 energy cap, and keeping patterns over save and load. press bundles the slot, button and
 * tick steps that every check uses. The menu stays open on the server for the whole test.
 */
package com.wellevia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.wellevia.mod.block.entity.PatternStorageBlockEntity;
import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.screen.PatternStorageMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.OtherMods;

class PatternStorageTest {
    static final BlockPos POS = new BlockPos(0, 0, 0);

    /**
     * The storage is placed, ticked once and opened from the south. The block entity is returned
     * while its menu stays open for later presses.
     */
    static PatternStorageBlockEntity openStorage(Host host) {
        PatternStorageBlockEntity storage = (PatternStorageBlockEntity) host.place(POS, ModBlocks.PATTERN_STORAGE.get());
        host.tick(1);
        host.use(POS, Direction.SOUTH);
        return storage;
    }

    /**
     * A null item gives a blank crystal. The other test relies on that crystal having no tag.
     */
    static ItemStack crystal(Item item, int uu, int eu) {
        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        if (item != null) CrystalMemoryItem.setPattern(crystal, item, uu, eu);
        return crystal;
    }

    /** Puts a crystal in the storage's slot, presses a button and runs one tick. */
    static void press(Host host, ItemStack crystal, int id) {
        if (crystal != null) host.serverMenu().getSlot(36).set(crystal);
        ScannerTest.button(host, id);
        host.tick(1);
    }

    /**
     * The list order is energy, index, pattern count, UU, EU, item id and status.
     */
    static List<Integer> data(PatternStorageMenu menu) {
        return List.of(menu.getEnergy(), menu.getIndex(), menu.getTotalPatterns(), menu.getUUCost(),
                menu.getEUCost(), menu.getItemId(), menu.getStatus());
    }

    @Test
    void importsBrowsesExportsAndKeepsPatterns() {
        Host host = new Host();
        PatternStorageBlockEntity storage = openStorage(host);
        PatternStorageMenu client = (PatternStorageMenu) host.clientMenu();
        BlockPos genPos = new BlockPos(1, 0, 0);
        host.place(genPos, OtherMods.IC2_GENERATOR);
        OtherMods.Ic2Generator generator = (OtherMods.Ic2Generator) host.server.getBlockEntity(genPos);

        press(host, crystal(Items.DIAMOND, 50, 0), 2);
        press(host, crystal(Items.DIRT, 1, 700), 2);
        press(host, crystal(Items.EMERALD, 50, 30_000), 2);
        // Energy rises by 32 each tick, and each press runs one tick, so it reads 96 after three
        // presses. Index 2 is the last import.
        assertEquals(List.of(3 * 32, 2, 3, 50, 30_000, Item.m_41393_(Items.EMERALD), 0), data(client));
        assertSame(Items.EMERALD, Item.m_41445_(client.getItemId()));

        // The same item again selects the stored entry and shows status 1 for 60 ticks.
        press(host, crystal(Items.DIRT, 9, 9), 2);
        // The duplicate keeps the stored dirt values of 1 UU and 700 EU, not the crystal's 9 and
        // 9, and it selects index 1.
        assertEquals(List.of(4 * 32, 1, 3, 1, 700, Item.m_41393_(Items.DIRT), 1), data(client));
        // The press's own tick plus these 58 make 59 ticks with status still 1. The next tick is
        // the 60th and clears it.
        host.tick(58);
        assertEquals(1, client.getStatus());
        host.tick(1);
        assertEquals(0, client.getStatus());

        // Button 1 steps forward and button 0 back, and both wrap. From 1 the sequence is 2, 0, 2,
        // 1.
        press(host, null, 1);
        press(host, null, 1);
        assertEquals(0, client.getIndex());
        press(host, null, 0);
        assertEquals(2, client.getIndex());
        press(host, null, 0);
        assertEquals(1, client.getIndex());

        ItemStack blank = crystal(null, 0, 0);
        // Export writes the selected dirt pattern onto a blank crystal. A crystal that already
        // holds a pattern keeps it.
        press(host, blank, 3);
        assertSame(Items.DIRT, CrystalMemoryItem.getPatternItem(blank));
        assertEquals(700, CrystalMemoryItem.getPatternEU(blank));
        ItemStack written = crystal(Items.DIAMOND, 50, 0);
        press(host, written, 3);
        assertSame(Items.DIAMOND, CrystalMemoryItem.getPatternItem(written));

        // IC2 energy stops at 512,000; the generator keeps what did not fit.
        storage.energy = 511_000;
        generator.output = 2_048;
        host.tick(1);
        // 511,000 + 2,048 is capped at 512,000, so only 1,000 is taken and the generator is left
        // with 1,048.
        assertEquals(512_000, client.getEnergy());
        assertEquals(1_048, generator.getProvidedEnergy());
        // With the buffer full, acceptEnergy returns the whole 2,048 it was offered.
        assertEquals(2_048, storage.acceptEnergy(Direction.EAST, 2_048, 2_048));

        CompoundTag saved = storage.saveWithoutMetadata();
        host.remove(POS);
        PatternStorageBlockEntity loaded = (PatternStorageBlockEntity) host.place(POS, ModBlocks.PATTERN_STORAGE.get());
        loaded.load(saved);
        // A fresh block entity loads the saved tag, and the patterns come back in import order.
        assertEquals(List.of(Items.DIAMOND, Items.DIRT, Items.EMERALD), loaded.patterns.stream().map(p -> p.item).toList());
        assertEquals(700, loaded.patterns.get(1).euCost);
        assertEquals(1, loaded.index);
        assertEquals(512_000, loaded.energy);
    }

    @Test
    void anEmptyListOrABlankCrystalChangesNothing() {
        Host host = new Host();
        PatternStorageBlockEntity storage = openStorage(host);
        ItemStack blank = crystal(null, 0, 0);
        // With no patterns, every button does nothing, and the blank crystal never gains a tag.
        press(host, blank, 3);
        press(host, null, 0);
        press(host, null, 1);
        press(host, null, 2);
        assertNull(blank.getTag());
        assertEquals(0, storage.patterns.size());
        assertEquals(0, storage.index);

        // Browsing clears the duplicate notice at once.
        press(host, crystal(Items.DIAMOND, 50, 0), 2);
        // Slot 36 still holds the diamond crystal, so this second import is a duplicate and sets
        // status 1.
        press(host, null, 2);
        assertEquals(1, storage.status);
        // With a single pattern, stepping forward wraps back to index 0 and clears the notice.
        press(host, null, 1);
        assertEquals(0, storage.status);
        assertEquals(0, storage.index);
    }
}
