/*
 * Places each of the four machine blocks in turn at the origin and checks that it faces the
 * player, starts inactive and gets the right block entity. It then checks that using the block
 * opens matching menus on the server and client with the same container id, and a screen bound to
 * the client menu. Finally it shows that a powered scanner's block entity ticks its progress
 * forward and syncs its status to the client menu.
 */
package com.wellevia.mod.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.wellevia.mod.block.entity.MatterFabricatorBlockEntity;
import com.wellevia.mod.block.entity.PatternStorageBlockEntity;
import com.wellevia.mod.block.entity.ReplicatorBlockEntity;
import com.wellevia.mod.block.entity.ScannerBlockEntity;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.screen.MatterFabricatorMenu;
import com.wellevia.mod.screen.MatterFabricatorScreen;
import com.wellevia.mod.screen.PatternStorageMenu;
import com.wellevia.mod.screen.PatternStorageScreen;
import com.wellevia.mod.screen.ReplicatorMenu;
import com.wellevia.mod.screen.ReplicatorScreen;
import com.wellevia.mod.screen.ScannerMenu;
import com.wellevia.mod.screen.ScannerScreen;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import standin.Host;

class MachineBlockTest {
    @Test
    void placedMachineFacesThePlayerTicksAndOpensItsMenuAndScreenOnBothSides() {
        Host host = new Host();
        BlockPos pos = new BlockPos(0, 0, 0);
        // Each row gives the block entity, menu and screen classes for the block at the same index
        // in blocks, so the two lists must stay in the same order.
        List<List<Class<?>>> machines = List.of(
                List.of(MatterFabricatorBlockEntity.class, MatterFabricatorMenu.class, MatterFabricatorScreen.class),
                List.of(ScannerBlockEntity.class, ScannerMenu.class, ScannerScreen.class),
                List.of(PatternStorageBlockEntity.class, PatternStorageMenu.class, PatternStorageScreen.class),
                List.of(ReplicatorBlockEntity.class, ReplicatorMenu.class, ReplicatorScreen.class));
        var blocks = List.of(ModBlocks.MATTER_FABRICATOR, ModBlocks.SCANNER, ModBlocks.PATTERN_STORAGE, ModBlocks.REPLICATOR);
        // Four iterations, one for each row of machines and each entry in blocks.
        for (int i = 0; i < 4; i++) {
            // The player stands south of the block, facing north.
            host.place(pos, blocks.get(i).get());
            BlockState state = host.server.getBlockState(pos);
            // FACING is SOUTH because the block turns toward the player standing south of it.
            assertEquals(Direction.SOUTH, state.getValue(MachineBlock.FACING));
            assertFalse(state.getValue(MachineBlock.ACTIVE));
            assertInstanceOf(machines.get(i).get(0), host.server.getBlockEntity(pos));
            // A tick passes before use so the client side holds the block before the menu opens.
            host.tick(1);
            host.use(pos, Direction.UP);
            assertInstanceOf(machines.get(i).get(1), host.serverMenu());
            assertInstanceOf(machines.get(i).get(1), host.clientMenu());
            // Matching container ids tie the client menu to the server menu opened by the same
            // use.
            assertEquals(host.serverMenu().containerId, host.clientMenu().containerId);
            assertInstanceOf(machines.get(i).get(2), host.screen());
            // The screen must wrap the very menu instance the client holds, not a separate one.
            assertSame(host.clientMenu(), ((AbstractContainerScreen<?>) host.screen()).getMenu());
            // Removing the block and ticking clears the origin, so the next machine is placed onto
            // an empty position.
            host.remove(pos);
            host.tick(1);
        }

        // The block entity ticks: a powered scanner scans its item, one step a tick.
        ScannerBlockEntity scanner = (ScannerBlockEntity) host.place(pos, ModBlocks.SCANNER.get());
        host.tick(1);
        host.use(pos, Direction.UP);
        // The client menu points at the client world's copy of the block entity, not at the
        // server's.
        assertSame(host.client.getBlockEntity(pos), ((ScannerMenu) host.clientMenu()).blockEntity);
        // Slot 36 of this menu receives the item to scan; the diamond goes in through the server
        // menu.
        host.serverMenu().getSlot(36).set(new ItemStack(Items.DIAMOND));
        // Energy is set to 512 × 10 and twelve ticks run, yet progress ends at 10. So the scanner
        // stops advancing before the ticks run out, and the client menu reports status 2 at that
        // point.
        scanner.energy = 512 * 10;
        host.tick(12);
        assertEquals(10, scanner.progress);
        assertEquals(2, ((ScannerMenu) host.clientMenu()).getStatus());
    }
}
