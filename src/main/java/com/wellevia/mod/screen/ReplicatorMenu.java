/*
 * Builds both sides of the replicator's container: 36 player-inventory slots, then nine
 * item-handler slots from the block entity, plus a 12-entry int data block whose values the
 * getters unpack for the screen. The buffer constructor reads a block position and starts with an
 * empty data block, while the other path passes in the block entity's own data. Button ids 0–4
 * from the screen become pattern and run-mode calls on the block entity. Shift-clicks move stacks
 * between the player range and the machine range.
 */
package com.wellevia.mod.screen;

import com.wellevia.mod.block.entity.ReplicatorBlockEntity;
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

public class ReplicatorMenu extends AbstractContainerMenu {

    /**
     * Cast from the entity given to the constructor; the button handler calls its pattern and run
     * methods directly.
     */
    public final ReplicatorBlockEntity blockEntity;
    private final ContainerLevelAccess levelAccess;
    /**
     * Twelve ints: 0 energy low half, 1 fluid amount, 2 progress, 3 UU cost, 4 EU cost low half, 5
     * item id, 6 pattern index, 7 run mode, 8 virtual energy low half, and 9, 10 and 11 the high
     * halves of energy, EU cost and virtual energy.
     */
    private final ContainerData data;

    public ReplicatorMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        // On the client the buffer carries the block position, and values start in a fresh 12-entry
        // data that sync then fills.
        this(id, inv, inv.f_35978_.f_19853_.m_7702_(extraData.m_130135_()), new SimpleContainerData(12));
    }

    public ReplicatorMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenus.REPLICATOR_MENU.get(), id);
        // Throws ClassCastException if the position holds any other kind of block entity; a null
        // entity passes the cast but fails on the next line.
        this.blockEntity = (ReplicatorBlockEntity) entity;
        this.levelAccess = ContainerLevelAccess.m_39289_(inv.f_35978_.f_19853_, entity.m_58899_());
        this.data = data;

        // Player slots go first and take indices 0–35, so the handler slots land at 36–44.
        // Quick-move and the upgrade scans rely on those ranges.
        addPlayerInventory(inv);

        // Handler slots 4–7 at x=152 form the upgrade column, and slot 8 sits below them, matching
        // the overlays the screen draws. If no item handler is offered, none of these slots exist.
        blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            m_38897_(new SlotItemHandler(handler, 0, 8, 27));
            m_38897_(new SlotItemHandler(handler, 1, 8, 72));
            m_38897_(new SlotItemHandler(handler, 2, 91, 17));
            m_38897_(new SlotItemHandler(handler, 3, 91, 59));
            m_38897_(new SlotItemHandler(handler, 4, 152, 8));
            m_38897_(new SlotItemHandler(handler, 5, 152, 26));
            m_38897_(new SlotItemHandler(handler, 6, 152, 44));
            m_38897_(new SlotItemHandler(handler, 7, 152, 62));
            m_38897_(new SlotItemHandler(handler, 8, 152, 83));
        });

        this.m_38884_(data);
    }

    public ReplicatorMenu(int id, Inventory inv, BlockEntity entity) {
        // Uses the block entity's data field instead of a fresh SimpleContainerData.
        this(id, inv, entity, ((ReplicatorBlockEntity) entity).data);
    }

    /**
     * The low 16 bits are in entry 0 and the high bits in entry 9; masking strips any sign bits
     * the low entry carries. Example: 2,000,000 is 0x1E8480, stored as 0x8480 and 0x1E, and 0x8480
     * | (0x1E << 16) restores it.
     */
    public int getEnergy() { return (data.m_6413_(0) & 0xFFFF) | (data.m_6413_(9) << 16); }
    public int getFluidAmount() { return data.m_6413_(1); }
    public int getProgress() { return data.m_6413_(2); }
    public int getUUCost() { return data.m_6413_(3); }
    /**
     * Same split as energy, with the high half in entry 10.
     */
    public int getEUCost() { return (data.m_6413_(4) & 0xFFFF) | (data.m_6413_(10) << 16); }
    public int getItemId() { return data.m_6413_(5); }
    public int getPatternIndex() { return data.m_6413_(6); }
    
    /**
     * Menu slots 40–44 are handler slots 4–8. Each energy-storage upgrade adds 10,000 and each
     * multiplier adds 100,000 to a 2,000,000 base, matched by exact registry key string and
     * counted by stack size. Example: two storage upgrades and one multiplier give 2,000,000 +
     * 20,000 + 100,000 = 2,120,000.
     */
    public int getMaxEnergy() {
        int count = 0;
        int multCount = 0;
        for (int i = 40; i <= 44; i++) {
            ItemStack stack = this.f_38839_.get(i).m_7993_();
            if (!stack.m_41619_()) {
                net.minecraft.resources.ResourceLocation itemId = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (itemId != null) {
                    if (itemId.toString().equals("ic2:upgrade_energy_storage")) {
                        count += stack.m_41613_();
                    } else if (itemId.toString().equals("ic2:upgrade_energy_storage_multiplier")) {
                        multCount += stack.m_41613_();
                    }
                }
            }
        }
        return 2000000 + (count * 10000) + (multCount * 100000);
    }

    /**
     * Ids 0–4 come from the screen's five buttons in order: previous pattern, next pattern, stop,
     * single run, continuous run. Any other id does nothing, yet true is still returned.
     */
    public boolean m_6366_(Player pPlayer, int pId) {
        if (pId == 0) {
            blockEntity.prevPattern();
        } else if (pId == 1) {
            blockEntity.nextPattern();
        } else if (pId == 2) {
            blockEntity.stopRun();
        } else if (pId == 3) {
            blockEntity.singleRun();
        } else if (pId == 4) {
            blockEntity.continuousRun();
        }
        return true;
    }

    public int getRunMode() { return data.m_6413_(7); }
    /**
     * Entries 8 and 11 hold the low and high halves, as with energy.
     */
    public int getVirtualEnergy() { return (data.m_6413_(8) & 0xFFFF) | (data.m_6413_(11) << 16); }

    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        Slot sourceSlot = this.f_38839_.get(index);
        if (sourceSlot != null && sourceSlot.m_6657_()) {
            ItemStack sourceStack = sourceSlot.m_7993_();
            ItemStack copyOfSourceStack = sourceStack.m_41777_();
            
            if (index < 36) {
                if (!this.m_38903_(sourceStack, 36, 45, false)) {
                    return ItemStack.f_41583_;
                }
            } else {
                if (!this.m_38903_(sourceStack, 0, 36, false)) {
                    return ItemStack.f_41583_;
                }
            }
            
            if (sourceStack.m_41613_() == 0) {
                sourceSlot.m_5852_(ItemStack.f_41583_);
            } else {
                sourceSlot.m_6654_();
            }
            sourceSlot.m_142406_(playerIn, sourceStack);
            return copyOfSourceStack;
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays usable only while the level-access check passes for this player against
        // the replicator block at the stored position.
        return AbstractContainerMenu.m_38889_(this.levelAccess, player, ModBlocks.REPLICATOR.get());
    }

    /**
     * Main inventory indices 9–35 fill three rows of nine starting at y=102, 18 pixels apart, and
     * the hotbar 0–8 sits at y=160. Example: row 1, column 0 is inventory index 18 at (8, 120).
     */
    private void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 9; ++j) {
                this.m_38897_(new Slot(playerInventory, j + i * 9 + 9, 8 + j * 18, 102 + i * 18));
            }
        }
        for (int k = 0; k < 9; ++k) {
            this.m_38897_(new Slot(playerInventory, k, 8 + k * 18, 160));
        }
    }
}
