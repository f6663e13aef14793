package com.wellevia.mod.screen;

import com.wellevia.mod.block.entity.ScannerBlockEntity;
import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModMenus;

import ic2.api.items.electric.ElectricItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Menu for the scanner. Player slots come first (menu indexes 0-35), then the machine's three
 * slots (36-38). The seven synced ints are energy, progress, status, scanned UU and scanned EU,
 * then the high halves of energy and scanned EU.
 */
public class ScannerMenu extends AbstractContainerMenu {
    public final ScannerBlockEntity blockEntity;
    private final ContainerLevelAccess levelAccess;
    private final ContainerData data;

    public ScannerMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        // Client-side constructor. The size of 7 must match the server's ContainerData, because
        // the getters read indexes 0-6.
        this(id, inv, inv.player.level.getBlockEntity(extraData.readBlockPos()), new SimpleContainerData(7));
    }

    public ScannerMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenus.SCANNER_MENU.get(), id);
        this.blockEntity = (ScannerBlockEntity) entity;
        this.levelAccess = ContainerLevelAccess.create(inv.player.level, entity.getBlockPos());
        this.data = data;

        // Player Inventory
        addPlayerInventory(inv);
        // Player slots must be added before the machine slots. quickMoveStack and ScannerScreen
        // both rely on the fixed indexes 36-38.
        addPlayerHotbar(inv);

        // Our Slots
        blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            // Item to scan (Slot 0)
            this.addSlot(new SlotItemHandler(handler, 0, 55, 35) {
                @Override
                public int getMaxStackSize() {
                    // The scan slot holds only one item at a time.
                    return 1;
                }
            });

            // Crystal Memory (Slot 1)
            this.addSlot(new SlotItemHandler(handler, 1, 152, 65) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.getItem() instanceof CrystalMemoryItem;
                }
            });

            // Energy Slot (Slot 2)
            // x=8, y=43
            this.addSlot(new SlotItemHandler(handler, 2, 8, 43) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // The IC2 check runs first. Any exception from it falls through to the Forge
                    // energy capability check.
                    try {
                        if (ElectricItem.MANAGER.getCapacity(stack) > 0)
                            return true;
                    } catch (Exception e) {
                    }
                    return stack.getCapability(ForgeCapabilities.ENERGY).isPresent();
                }
            });
        });

        // This syncs the seven values to the client, where they fill the SimpleContainerData.
        addDataSlots(data);
    }

    public ScannerMenu(int id, Inventory inv, BlockEntity entity) {
        // Server-side constructor. It uses the block entity's own data, so the synced values are
        // live.
        this(id, inv, entity, ((ScannerBlockEntity) entity).data);
    }

    public int getEnergy() {
        return (this.data.get(0) & 0xFFFF) | (this.data.get(5) << 16);
    }

    public int getProgress() {
        return this.data.get(1);
    }

    public int getStatus() {
        return this.data.get(2);
    }

    public int getScannedUU() {
        return this.data.get(3);
    }

    public int getScannedEU() {
        return (this.data.get(4) & 0xFFFF) | (this.data.get(6) << 16);
    }

    @Override
    public boolean clickMenuButton(Player pPlayer, int pId) {
        // Button ids must match the ids ScannerScreen sends: 0 saves to the crystal, 1 discards
        // the scan. Any other id is ignored.
        if (pId == 0) {
            blockEntity.saveToCrystal();
            return true;
        } else if (pId == 1) {
            blockEntity.discardScan();
            return true;
        }
        return false;
    }

    // Shift-click logic
    @Override
    public ItemStack quickMoveStack(Player playerIn, int index) {
        Slot sourceSlot = this.slots.get(index);
        if (sourceSlot == null || !sourceSlot.hasItem())
            return ItemStack.EMPTY;
        ItemStack sourceStack = sourceSlot.getItem();
        ItemStack copyOfSourceStack = sourceStack.copy();

        // index maps:
        // 0-26: player inventory
        // 27-35: hotbar
        // 36: Item to scan
        // 37: Crystal
        // 38: Energy

        if (index < 36) {
            // Try to move to our slots
            // Check if item is energy
            if (this.slots.get(38).mayPlace(sourceStack)) {
                // The energy slot is tried first, so an item accepted by both the energy and
                // crystal slots goes to the energy slot.
                if (!this.moveItemStackTo(sourceStack, 38, 39, false))
                    return ItemStack.EMPTY;
            } else if (this.slots.get(37).mayPlace(sourceStack)) {
                if (!this.moveItemStackTo(sourceStack, 37, 38, false))
                    return ItemStack.EMPTY;
            } else {
                // Try the scan slot
                if (!this.moveItemStackTo(sourceStack, 36, 37, false))
                    return ItemStack.EMPTY;
            }
        } else {
            // Move from our slots back to inventory
            if (!this.moveItemStackTo(sourceStack, 0, 36, false))
                return ItemStack.EMPTY;
        }

        // moveItemStackTo shrinks sourceStack in place, so what remains is the part that did not
        // move.
        if (sourceStack.getCount() == 0) {
            sourceSlot.set(ItemStack.EMPTY);
        } else {
            sourceSlot.setChanged();
        }

        sourceSlot.onTake(playerIn, sourceStack);
        // Returning the pre-move copy rather than EMPTY reports that items were moved.
        return copyOfSourceStack;
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        // This closes the menu once the player is out of range or the block is no longer a
        // scanner.
        return stillValid(levelAccess, pPlayer, ModBlocks.SCANNER.get());
    }

    private void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                // Main inventory indexes run 9-35. For example, i=1, l=2 gives index 20, drawn at
                // (44, 102).
                this.addSlot(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 84 + i * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int i = 0; i < 9; ++i) {
            // Hotbar indexes run 0-8, drawn in one row at y=142.
            this.addSlot(new Slot(playerInventory, i, 8 + i * 18, 142));
        }
    }
}
