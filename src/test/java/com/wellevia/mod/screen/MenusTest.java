/*
 * Checks where the machine menus send shift-clicked stacks, and what their maximum energy is,
 * through a Host. open places a machine, ticks once and uses it from above. shift puts a stack in
 * hotbar slot 0 and shift-clicks it, and assertSlot reads the server menu. Menu indices 0 to 35
 * are the player inventory, with 27 as hotbar slot 0, and machine slot n follows at 36 + n. The
 * last test sets upgrade slots on the server and reads the client menu after a tick.
 */
package com.wellevia.mod.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.OtherMods;

class MenusTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);

    private static Host open(RegistryObject<Block> machine) {
        Host host = new Host();
        host.place(POS, machine.get());
        host.tick(1);
        host.use(POS, Direction.UP);
        return host;
    }

    /** Shift-clicks a stack from the first hotbar slot (menu index 27); returns what stays there. */
    private static ItemStack shift(Host host, ItemStack stack) {
        host.player.getInventory().setItem(0, stack);
        host.shiftClick(27);
        return host.player.getInventory().getItem(0);
    }

    private static void assertSlot(Host host, int slot, Item item, int count) {
        ItemStack stack = host.serverMenu().getSlot(slot).getItem();
        assertEquals(item, stack.getItem(), "slot " + slot);
        assertEquals(count, stack.getCount(), "slot " + slot);
    }

    @Test
    void shiftClickMovesStacksBothWays() {
        Host host = open(ModBlocks.MATTER_FABRICATOR);
        Inventory inventory = host.player.getInventory();
        Item scrap = OtherMods.item("ic2:scrap");
        // All of the scrap goes into machine slot 0, which is menu 36. Diamonds fit no slot, so
        // all 3 stay.
        assertTrue(shift(host, new ItemStack(scrap, 10)).isEmpty());
        assertSlot(host, 36, scrap, 10);
        assertEquals(3, shift(host, new ItemStack(Items.DIAMOND, 3)).getCount());
        // Shift-clicking the machine slot moves the scrap back to inventory slot 9, the first main
        // inventory slot.
        host.shiftClick(36);
        assertTrue(host.serverMenu().getSlot(36).getItem().isEmpty());
        assertEquals(10, inventory.getItem(9).getCount());
        // After a tick the client menu shows the scrap at menu index 0, which is inventory slot 9.
        host.tick(1);
        assertEquals(scrap, host.clientMenu().getSlot(0).getItem().getItem());
    }

    @Test
    void eachMenuShiftClicksIntoTheSlotThatTakesTheStack() {
        Host host = open(ModBlocks.MATTER_FABRICATOR);
        // On the fabricator a bucket goes to menu 37 and overclockers to 39.
        shift(host, new ItemStack(Items.BUCKET));
        assertSlot(host, 37, Items.BUCKET, 1);
        shift(host, new ItemStack(OtherMods.item("ic2:upgrade_overclocker"), 2));
        assertSlot(host, 39, OtherMods.item("ic2:upgrade_overclocker"), 2);

        host = open(ModBlocks.SCANNER);
        // Scanner slot 38 takes both battery kinds. The first battery is shift-clicked out so the
        // second finds the slot empty.
        shift(host, new ItemStack(OtherMods.RE_BATTERY));
        assertSlot(host, 38, OtherMods.RE_BATTERY, 1);
        host.shiftClick(38);
        shift(host, new ItemStack(OtherMods.FE_BATTERY));
        assertSlot(host, 38, OtherMods.FE_BATTERY, 1);
        shift(host, new ItemStack(ModItems.CRYSTAL_MEMORY.get()));
        assertSlot(host, 37, ModItems.CRYSTAL_MEMORY.get(), 1);
        // Only one diamond moves into scan slot 36, and the other two stay in the hotbar.
        assertEquals(2, shift(host, new ItemStack(Items.DIAMOND, 3)).getCount());
        assertSlot(host, 36, Items.DIAMOND, 1);

        host = open(ModBlocks.PATTERN_STORAGE);
        // Pattern storage takes no diamonds and only the crystal, at 36.
        assertEquals(3, shift(host, new ItemStack(Items.DIAMOND, 3)).getCount());
        shift(host, new ItemStack(ModItems.CRYSTAL_MEMORY.get()));
        assertSlot(host, 36, ModItems.CRYSTAL_MEMORY.get(), 1);

        host = open(ModBlocks.REPLICATOR);
        // On the replicator, cells go to 36, the crystal to 38 and the ejector to 40. A diamond
        // has no slot.
        assertEquals(3, shift(host, new ItemStack(Items.DIAMOND, 3)).getCount());
        shift(host, new ItemStack(ModItems.UU_MATTER_CELL.get(), 4));
        assertSlot(host, 36, ModItems.UU_MATTER_CELL.get(), 4);
        shift(host, new ItemStack(ModItems.CRYSTAL_MEMORY.get()));
        assertSlot(host, 38, ModItems.CRYSTAL_MEMORY.get(), 1);
        shift(host, new ItemStack(OtherMods.item("ic2:upgrade_ejector")));
        assertSlot(host, 40, OtherMods.item("ic2:upgrade_ejector"), 1);
        host.shiftClick(38);
        assertEquals(ModItems.CRYSTAL_MEMORY.get(), host.player.getInventory().getItem(9).getItem());
    }

    @Test
    void maxEnergyCountsStorageUpgradesByStackSize() {
        Host host = open(ModBlocks.MATTER_FABRICATOR);
        AbstractContainerMenu menu = host.serverMenu();
        // Fabricator upgrades go in menu 39, 40 and 42, and replicator ones in 40, 41 and 44. The
        // client reads 1,120,000 and 2,120,000 after one sync tick.
        menu.getSlot(39).set(new ItemStack(OtherMods.item("ic2:upgrade_energy_storage"), 2));
        menu.getSlot(40).set(new ItemStack(OtherMods.item("ic2:upgrade_overclocker")));
        menu.getSlot(42).set(new ItemStack(OtherMods.item("ic2:upgrade_energy_storage_multiplier")));
        host.tick(1);
        assertEquals(1_120_000, ((MatterFabricatorMenu) host.clientMenu()).getMaxEnergy());

        host = open(ModBlocks.REPLICATOR);
        menu = host.serverMenu();
        menu.getSlot(40).set(new ItemStack(OtherMods.item("ic2:upgrade_energy_storage"), 2));
        menu.getSlot(41).set(new ItemStack(OtherMods.item("ic2:upgrade_transformer")));
        menu.getSlot(44).set(new ItemStack(OtherMods.item("ic2:upgrade_energy_storage_multiplier")));
        host.tick(1);
        assertEquals(2_120_000, ((ReplicatorMenu) host.clientMenu()).getMaxEnergy());
    }
}
