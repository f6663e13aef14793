/*
 * Container menu for the matter fabricator: it lays out the player's 36 slots and seven machine
 * slots, reads the block entity's synced values through getters, and moves stacks on shift-click.
 * The order in which the constructor adds slots fixes each slot's position in f_38839_, and both
 * getMaxEnergy and m_7648_ depend on it. Positions 0-35 are the player's, 36 is scrap, 37-38 are
 * the other two machine slots, and 39-42 are upgrades.
 */
package com.wellevia.mod.screen;

import com.wellevia.mod.block.entity.MatterFabricatorBlockEntity;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraftforge.registries.ForgeRegistries;

public class MatterFabricatorMenu extends AbstractContainerMenu {
    public final MatterFabricatorBlockEntity blockEntity;
    private final ContainerLevelAccess levelAccess;
    private final ContainerData data;

    // Client-side constructor
    public MatterFabricatorMenu(int pContainerId, Inventory inv, FriendlyByteBuf extraData) {
        // Five values, matching the getters' indices 0-4 (energy, fluid, scrap, then the high halves
        // of energy and scrap).
        this(pContainerId, inv, inv.f_35978_.f_19853_.m_7702_(extraData.m_130135_()), new SimpleContainerData(5));
    }

    /**
     * The cast throws ClassCastException if entity is not a MatterFabricatorBlockEntity.
     */
    public MatterFabricatorMenu(int pContainerId, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenus.MATTER_FABRICATOR_MENU.get(), pContainerId);
        this.blockEntity = (MatterFabricatorBlockEntity) entity;
        this.levelAccess = ContainerLevelAccess.m_39289_(inv.f_35978_.f_19853_, entity.m_58899_());
        this.data = data;

        // Add player inventory (27 slots) starting at slot index 9
        addPlayerInventory(inv);
        // Add player hotbar (9 slots) starting at slot index 0
        addPlayerHotbar(inv);

        // These must come after the 36 player slots so that handler slots 0-6 land at positions
        // 36-42. The x,y values match where MatterFabricatorScreen draws the scrap and upgrade
        // backgrounds.
        blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            // Scrap (input)
            this.m_38897_(new SlotItemHandler(handler, 0, 72, 40));
            this.m_38897_(new SlotItemHandler(handler, 1, 125, 23)); // top
            this.m_38897_(new SlotItemHandler(handler, 2, 125, 59)); // bottom
            // Upgrades
            this.m_38897_(new SlotItemHandler(handler, 3, 152, 8));
            this.m_38897_(new SlotItemHandler(handler, 4, 152, 26));
            this.m_38897_(new SlotItemHandler(handler, 5, 152, 44));
            this.m_38897_(new SlotItemHandler(handler, 6, 152, 62));
        });

        m_38884_(this.data);
    }

    // Uses the block entity's own container data
    public MatterFabricatorMenu(int pContainerId, Inventory inv, BlockEntity entity) {
        this(pContainerId, inv, entity, ((MatterFabricatorBlockEntity) entity).data);
    }

    /**
     * Rebuilds a value split across two 16-bit data slots, with the low half from index 0 and the
     * high half from index 3. For example, 0x4240 and 15 give 16960 + 983040 = 1000000. The mask
     * keeps any sign bits of the low half out of the high half.
     */
    public int getEnergy() { return (this.data.m_6413_(0) & 0xFFFF) | (this.data.m_6413_(3) << 16); }
    public int getFluidAmount() { return this.data.m_6413_(1); }
    /**
     * Uses the same split as getEnergy, with indices 2 and 4.
     */
    public int getScrapValue() { return (this.data.m_6413_(2) & 0xFFFF) | (this.data.m_6413_(4) << 16); }
    
    /**
     * Sums stack sizes in upgrade positions 39-42, counting only the two ids below; other items
     * and empty slots add nothing. For example, two storage upgrades and one multiplier give
     * 1000000 + 20000 + 100000 = 1120000.
     */
    public int getMaxEnergy() {
        // Base 1,000,000 energy + upgrade bonuses
        int upgrades = 0;
        int multiplierTiers = 0;
        for (int i = 39; i <= 42; i++) {
            ItemStack stack = f_38839_.get(i).m_7993_();
            if (stack.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id != null) {
                if (id.toString().equals("ic2:upgrade_energy_storage")) upgrades += stack.m_41613_();
                if (id.toString().equals("ic2:upgrade_energy_storage_multiplier")) multiplierTiers += stack.m_41613_();
            }
        }
        return 1000000 + (upgrades * 10000) + (multiplierTiers * 100000);
    }

    /**
     * Returns the empty stack when the slot is empty or nothing could move, and otherwise a copy
     * taken before the move. Player positions target the machine range 36-43, and machine
     * positions target 0-36, matching the layout above.
     */
    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        Slot sourceSlot = this.f_38839_.get(index);
        if (sourceSlot == null || !sourceSlot.m_6657_()) return ItemStack.f_41583_;
        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copyOfSourceStack = sourceStack.m_41777_();

        // If shift-clicking from player inventory, allow insert into machine slots
        if (index < 36) { // From player inventory/hotbar (0-35)
            // Try moving to machine slots
            if (!this.m_38903_(sourceStack, 36, 43, false)) {
                return ItemStack.f_41583_;
            }
        } else { // From machine slots (moving to player)
            if (!this.m_38903_(sourceStack, 0, 36, false)) {
                return ItemStack.f_41583_;
            }
        }

        // A fully moved stack leaves the slot set to empty. A partial move keeps the shrunken
        // stack and calls m_6654_ on the slot.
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
        return m_38889_(levelAccess, player, ModBlocks.MATTER_FABRICATOR.get());
    }

    /**
     * Builds rows of nine at 18-pixel spacing starting at (8, 84). Inventory index l + i*9 + 9
     * skips the hotbar's 0-8; for example, i=2, l=8 gives index 35 at (152, 120).
     */
    private void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                this.m_38897_(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 84 + i * 18));
            }
        }
    }

    /**
     * Places hotbar indices 0-8 on one row at y 142, below the three inventory rows, which end at
     * y 120.
     */
    private void addPlayerHotbar(Inventory playerInventory) {
        for (int i = 0; i < 9; ++i) {
            this.m_38897_(new Slot(playerInventory, i, 8 + i * 18, 142));
        }
    }
}
