/*
 * Builds the container menu for the pattern storage block on both the server and the client. It
 * lays out the player's 27 inventory slots and 9 hotbar slots, then one storage slot backed by the
 * block entity's item handler, and registers the block entity's nine integer values for syncing.
 * The screen reads those values through the getters and sends button ids 0 to 3. The button
 * handler turns those ids into block entity calls that step through, import or export patterns.
 */
package com.wellevia.mod.screen;

import com.wellevia.mod.block.entity.PatternStorageBlockEntity;
import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModMenus;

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

public class PatternStorageMenu extends AbstractContainerMenu {

    /**
     * Public so the screen can reach the block entity. The cast in the constructor throws
     * ClassCastException if any other block entity type is passed in.
     */
    public final PatternStorageBlockEntity blockEntity;
    private final ContainerLevelAccess levelAccess;
    /**
     * On the server this is the block entity's own data; on the client it is the empty holder,
     * which sync fills.
     */
    private final ContainerData data;

    public PatternStorageMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        // Client-side path. The block position is read from the open packet, and a fresh 9-entry
        // data holder is filled by sync. Its size must match the server data and the indices the
        // getters below read.
        this(id, inv, inv.f_35978_.f_19853_.m_7702_(extraData.m_130135_()), new SimpleContainerData(9));
    }

    public PatternStorageMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenus.PATTERN_STORAGE_MENU.get(), id);
        this.blockEntity = ((PatternStorageBlockEntity) entity);
        this.levelAccess = ContainerLevelAccess.m_39289_(inv.f_35978_.f_19853_, entity.m_58899_());
        this.data = data;

        // Player slots are added first so menu indices 0-35 are the player's and the storage slot,
        // when present, is index 36. The shift-move ranges and the screen's slot-36 check depend
        // on this order.
        addPlayerInventory(inv);
        addPlayerHotbar(inv);

        // The storage slot is added only when the block entity offers an item handler, and it
        // accepts only CrystalMemoryItem stacks.
        this.blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            this.m_38897_(new SlotItemHandler(handler, 0, 18, 20) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return stack.m_41720_() instanceof CrystalMemoryItem;
                }
            });
        });
        // Registers the data so its nine values are sent to the client menu.
        m_38884_(data);
    }

    public PatternStorageMenu(int id, Inventory inv, BlockEntity entity) {
        this(id, inv, entity, ((PatternStorageBlockEntity) entity).data);
    }

    // -- DATA ACCESSORS --
    public int getEnergy() { return (data.m_6413_(0) & 0xFFFF) | (data.m_6413_(7) << 16); }
    public int getIndex() { return data.m_6413_(1); }
    public int getTotalPatterns() { return data.m_6413_(2); }
    public int getUUCost() { return data.m_6413_(3); }
    /**
     * Same split as energy, with the low half at index 4 and the high half at index 8.
     */
    public int getEUCost() { return (data.m_6413_(4) & 0xFFFF) | (data.m_6413_(8) << 16); }
    public int getItemId() { return data.m_6413_(5); }
    public int getStatus() { return data.m_6413_(6); }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (id == 0) {
            blockEntity.prevPattern();
            return true;
        }
        if (id == 1) {
            blockEntity.nextPattern();
            return true;
        }
        if (id == 2) {
            blockEntity.importPattern();
            return true;
        }
        if (id == 3) {
            blockEntity.exportPattern();
            return true;
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        Slot sourceSlot = this.f_38839_.get(index);
        if (sourceSlot == null || !sourceSlot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copyOfSourceStack = sourceStack.m_41777_();
        if (index < 36) {
            if (!this.m_38903_(sourceStack, 36, 37, false)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(sourceStack, 0, 36, false)) {
            return ItemStack.f_41583_;
        }

        // A fully moved stack leaves the slot empty; a partly moved one only marks the slot
        // changed.
        if (sourceStack.m_41613_() == 0) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }
        sourceSlot.m_142406_(playerIn, sourceStack);
        return copyOfSourceStack;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Stays open only while the block at the stored position is still a pattern storage block
        // and the player is within reach.
        return m_38889_(this.levelAccess, player, ModBlocks.PATTERN_STORAGE.get());
    }

    private void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                // Inventory indices 9 to 35 are placed in three rows of nine on an 18-pixel grid,
                // with rows starting at y 84, 102 and 120.
                this.m_38897_(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 84 + i * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int i = 0; i < 9; ++i) {
            // Hotbar indices 0 to 8 sit in one row at y 142, below the main inventory.
            this.m_38897_(new Slot(playerInventory, i, 8 + i * 18, 142));
        }
    }
}
