/*
 * Renders each machine screen through a Host and checks the texts, tooltips, fills and button
 * actions it produces. show places the mouse relative to the screen's corner, renders, and keeps
 * the text and tooltip draws in draw order without the title. filled looks through every recorded
 * draw for a fill of one colour at one point. Tests set server slots or entity fields, tick so the
 * client catches up, and then read the screen.
 */
package com.wellevia.mod.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevia.mod.block.entity.PatternStorageBlockEntity;
import com.wellevia.mod.block.entity.ReplicatorBlockEntity;
import com.wellevia.mod.block.entity.ScannerBlockEntity;
import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModItems;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Drawn;
import standin.Host;
import standin.OtherMods;

class ScreensTest {
    /** Renders the open screen with the mouse at (x, y) from its corner; returns the texts and tooltips after the title. */
    private static List<String> show(Host host, int x, int y) {
        // origin is the screen's top-left corner, and all test coordinates are offsets from it.
        int[] o = host.origin();
        String title = host.screen().getTitle().getString();
        return host.render(o[0] + x, o[1] + y).stream().filter(d -> d.kind().equals("text") || d.kind().equals("tooltip"))
                .map(Drawn.Draw::text).filter(t -> !t.equals(title)).toList();
    }

    private static boolean filled(Host host, int x, int y, int color) {
        int[] o = host.origin();
        return Drawn.all().stream().anyMatch(d -> d.kind().equals("fill") && d.x() == o[0] + x && d.y() == o[1] + y && d.color() == color);
    }

    private static ItemStack crystal(Item item, int uu, int eu) {
        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        CrystalMemoryItem.setPattern(crystal, item, uu, eu);
        return crystal;
    }

    /**
     * Ticks before and after using the block, so the opened screen has the server's values before
     * a test reads it.
     */
    private static void open(Host host, BlockPos pos) {
        host.tick(1);
        host.use(pos, Direction.UP);
        host.tick(1);
    }

    @Test
    void screensDrawTheirMachineAndSendTheirButtons() {
        Host host = new Host();
        BlockPos fabricator = new BlockPos(0, 0, 0);
        host.place(fabricator, ModBlocks.MATTER_FABRICATOR.get());
        ((OtherMods.Ic2Generator) host.place(new BlockPos(1, 0, 0), OtherMods.IC2_GENERATOR)).output = 2000;
        open(host, fabricator);
        // 123 ticks fed by a 2,000 EU generator show 25.0% charge and an empty 8,000 mB tank at
        // (105, 40).
        host.tick(123);
        assertEquals("Matter Fabricator", host.screen().getTitle().getString());
        assertEquals(List.of("Charge: 25.0%", "UU-Matter: 0 / 8000 mB"), show(host, 105, 40));
        // A scrapbox in machine slot 0 shows its amplifier value, 43000, in place of the tank
        // line.
        host.serverMenu().getSlot(36).set(new ItemStack(OtherMods.item("ic2:scrapbox")));
        host.tick(1);
        assertEquals(List.of("Charge: 26.2%", "Amplifier: 43000"), show(host, 0, 0));

        BlockPos storagePos = new BlockPos(0, 0, -3);
        PatternStorageBlockEntity storage = (PatternStorageBlockEntity) host.place(storagePos, ModBlocks.PATTERN_STORAGE.get());
        open(host, storagePos);
        host.serverMenu().getSlot(36).set(crystal(Items.DIAMOND, 50, 0));
        // The button at (30, 40) stores the crystal's pattern. EU 0 is shown as 50 × 512 = 25,600,
        // written 25.6k.
        host.click(30, 40);
        host.tick(1);
        assertEquals(1, storage.patterns.size());
        assertEquals(List.of("1 / 1", "Name: Diamond", "UU: 50", "EU: 25.6k"), show(host, 0, 0));

        BlockPos replicatorPos = new BlockPos(0, 0, -2);
        ReplicatorBlockEntity replicator = (ReplicatorBlockEntity) host.place(replicatorPos, ModBlocks.REPLICATOR.get());
        open(host, replicatorPos);
        assertEquals(List.of("Waiting..."), show(host, 0, 0));
        // (100, 90) is the single-run button, which gives runMode 1, and the progress line starts
        // at 0 of 25.6k.
        host.click(100, 90);
        host.tick(1);
        assertEquals(1, replicator.runMode);
        assertEquals(List.of("UU:0%  EU:0/25.6k >>"), show(host, 0, 0));

        BlockPos scannerPos = new BlockPos(-3, 0, 0);
        ScannerBlockEntity scanner = (ScannerBlockEntity) host.place(scannerPos, ModBlocks.SCANNER.get());
        open(host, scannerPos);
        host.serverMenu().getSlot(36).set(new ItemStack(Items.DIAMOND));
        host.serverMenu().getSlot(37).set(new ItemStack(ModItems.CRYSTAL_MEMORY.get()));
        // 512,000 EU over 1,000 ticks pays for a full scan at 512 EU a tick.
        scanner.energy = 512_000;
        host.tick(1000);
        assertEquals(List.of("Scan complete", "50 mB UUM", "0 EU"), show(host, 0, 0));
        // (150, 52) writes the scanned diamond onto the crystal in menu 37 and resets the status
        // to 0.
        assertTrue(host.click(150, 52));
        assertEquals(Items.DIAMOND, CrystalMemoryItem.getPatternItem(host.serverMenu().getSlot(37).getItem()));
        assertEquals(0, scanner.status);
    }

    @Test
    void scannerShowsEachStatusAndItsButtonsOnlyOnceComplete() {
        Host host = new Host();
        BlockPos pos = new BlockPos(0, 0, 0);
        ScannerBlockEntity scanner = (ScannerBlockEntity) host.place(pos, ModBlocks.SCANNER.get());
        open(host, pos);
        // The widget list is read once, and later checks watch these same buttons' visibility.
        List<AbstractWidget> buttons = host.screen().getWidgets();
        assertEquals(List.of("Waiting"), show(host, 0, 0));
        host.serverMenu().getSlot(36).set(new ItemStack(Items.DIAMOND));
        // This is energy for 455 ticks at 512 EU. 455 / 1000 shows as 45%, and the tooltip at (15,
        // 30) reads 0 of 512000 EU.
        scanner.energy = 512 * 455;
        host.tick(455);
        assertEquals(List.of("Scanning", "45%", "Energy: 0 / 512000 EU"), show(host, 15, 30));
        assertTrue(buttons.stream().noneMatch(b -> b.visible));
        // The 456th tick finds no energy and gains no progress, so 545 more ticks are needed to
        // reach 1,000.
        host.tick(1);
        assertEquals(List.of("Not enough energy"), show(host, 0, 0));
        scanner.energy = 512_000;
        host.tick(545);
        assertEquals(3, scanner.status);
        assertTrue(buttons.stream().allMatch(b -> b.visible));
        assertEquals(List.of("Scan complete", "50 mB UUM", "0 EU", "Discard scan"), show(host, 105, 52));
        // (105, 52) is Discard scan. The status is 0 at once, the buttons hide after a tick, and a
        // click at (150, 52) is then not handled.
        assertTrue(host.click(105, 52));
        assertEquals(0, scanner.status);
        host.tick(1);
        assertTrue(buttons.stream().noneMatch(b -> b.visible));
        assertFalse(host.click(150, 52));
    }

    @Test
    void patternStorageCountsFromZeroAndShowsThePatternOrTheDuplicateError() {
        Host host = new Host();
        BlockPos pos = new BlockPos(0, 0, 0);
        host.place(pos, ModBlocks.PATTERN_STORAGE.get());
        open(host, pos);
        // An empty storage reads 0 / 0 with blank fields, and once patterns exist the counter
        // starts at 1.
        assertEquals(List.of("0 / 0", "Name:", "UU:", "EU:"), show(host, 0, 0));
        host.serverMenu().getSlot(36).set(crystal(Items.DIRT, 1, 0));
        host.click(30, 40);
        // A crystal's own 41,500 EU is shown as given, 41.5k.
        host.serverMenu().getSlot(36).set(crystal(Items.DIAMOND, 50, 41_500));
        host.click(30, 40);
        host.tick(1);
        assertEquals(List.of("2 / 2", "Name: Diamond", "UU: 50", "EU: 41.5k", "Diamond\nUU: 50\nEU: 41.5k"), show(host, 155, 33));
        // (10, 25) steps back to dirt, whose 0 EU shows as 1 × 512 = 512.
        host.click(10, 25);
        host.tick(1);
        assertEquals(List.of("1 / 2", "Name: Dirt", "UU: 1", "EU: 512", "Previous pattern"), show(host, 10, 25));
        // Storing the diamond again selects the existing pattern, 2 / 2, and shows the duplicate
        // message where the name was.
        host.click(30, 40);
        host.tick(1);
        assertEquals(List.of("2 / 2", "Pattern already stored", "UU: 50", "EU: 41.5k"), show(host, 0, 0));
    }

    @Test
    void replicatorShowsWaitingNoSpaceOrProgressWithItsModeAndTooltips() {
        Host host = new Host();
        BlockPos pos = new BlockPos(0, 0, 0);
        ((PatternStorageBlockEntity) host.place(new BlockPos(0, 0, -1), ModBlocks.PATTERN_STORAGE.get())).patterns
                .add(new PatternStorageBlockEntity.PatternData(Items.DIAMOND, 50, 100_000));
        // The storage at z −1 is north of the replicator and holds diamond at 50 UU and 100,000
        // EU.
        ReplicatorBlockEntity replicator = (ReplicatorBlockEntity) host.place(pos, ModBlocks.REPLICATOR.get());
        open(host, pos);
        // Menu 39 is output slot 3, and dirt there blocks a diamond run.
        host.serverMenu().getSlot(39).set(new ItemStack(Items.DIRT));
        host.tick(1);
        assertEquals(List.of("Waiting..."), show(host, 0, 0));
        // A red fill at (75, 82) marks mode 0, and after the single-run click a green fill appears
        // at (92, 82).
        assertTrue(filled(host, 75, 82, 0x40FF0000));
        host.click(100, 90);
        host.tick(1);
        assertEquals(List.of("No space for output"), show(host, 0, 0));
        assertTrue(filled(host, 92, 82, 0x4000FF00));

        // The cell gives 1,000 mB. Twenty ticks use 20 mB and 20 / 50 = 40% of 100,000 EU, which
        // leaves 60,000 stored.
        host.serverMenu().getSlot(39).set(new ItemStack(Items.DIAMOND, 3));
        host.serverMenu().getSlot(36).set(new ItemStack(ModItems.UU_MATTER_CELL.get()));
        replicator.energy = 100_000;
        host.tick(20);
        assertEquals(List.of("UU:40%  EU:40k/100k >>", "UU-Matter: 980 / 16000 mB"), show(host, 35, 50));
        assertEquals(List.of("UU:40%  EU:40k/100k >>", "Diamond\nUU: 50\nEU: 100k"), show(host, 95, 20));
        // get(1) is the tooltip after the progress line, and the 2,000,000 maximum shows as 2m.
        assertEquals("60k / 2m EU", show(host, 135, 90).get(1));
        assertEquals("Previous pattern", show(host, 85, 25).get(1));
        assertEquals("Next pattern", show(host, 112, 25).get(1));
        assertEquals("Stop", show(host, 80, 90).get(1));
        assertEquals("Continuous replication", show(host, 117, 90).get(1));
    }
}
