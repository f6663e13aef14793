/*
 * Tests the crystal memory's tooltip. A crystal written by a real scan shows the item, UU, EU and
 * a stored line, while a blank crystal shows only Empty. The EU line is shortened to k and m
 * forms.
 */
package com.wellevia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModItems;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;

class CrystalMemoryTest {
    @Test
    void tooltipShowsTheScannedPattern() {
        Host host = new Host();
        // scannedCrystal runs a full diamond scan and saves it onto a fresh crystal. It has to
        // happen inside this Host.
        ItemStack crystal = ScannerTest.scannedCrystal(host);
        assertEquals(List.of("Item: Diamond", "UU: 50 mB", "EU: 25.6k", "Pattern stored"), ScannerTest.tooltip(crystal));
        assertEquals(List.of("Empty"), ScannerTest.tooltip(new ItemStack(ModItems.CRYSTAL_MEMORY.get())));
    }

    @Test
    void tooltipFormatsTheEnergy() {
        new Host();
        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        // Each case is {uu, eu}. With an EU of 0, 10 UU shows 5.1k, which matches 10 × 512 =
        // 5,120, just as the diamond's 50 UU shows 25.6k. 999 stays unscaled, 2,000 shows as 2k
        // with no decimal, and 1,500,000 shows as 1.5m.
        int[][] cases = {{10, 0}, {1, 999}, {1, 2_000}, {1, 1_500_000}, {1, 3_000_000}};
        String[] shown = {"EU: 5.1k", "EU: 999", "EU: 2k", "EU: 1.5m", "EU: 3m"};
        for (int i = 0; i < cases.length; i++) {
            CrystalMemoryItem.setPattern(crystal, Items.DIRT, cases[i][0], cases[i][1]);
            assertEquals(shown[i], ScannerTest.tooltip(crystal).get(2));
        }
    }
}
