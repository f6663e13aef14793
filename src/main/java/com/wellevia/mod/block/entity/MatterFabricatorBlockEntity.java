/*
 * Runs a machine that draws energy from the IC2 energy net, turns each 1,000,000 stored energy
 * into one millibucket of UU matter fluid, and uses scrap items to multiply the energy received.
 * Each server tick clamps the stored energy, loads scrap, adds the scrap boost to the energy
 * received since the last tick, crafts fluid, fills containers, pushes fluid to neighbours and
 * updates the block's ACTIVE property. The client tick only starts and stops machine sounds, based
 * on that ACTIVE property and on a scrapValue copy that arrives through block update packets.
 * Upgrade items in slots 3 to 6 change capacity, sink tier, volume and export rate. A redstone
 * signal stops crafting and stops energy requests.
 */
package com.wellevia.mod.block.entity;

import com.wellevia.mod.block.MachineBlock;
import com.wellevia.mod.client.SoundHandler;
import com.wellevia.mod.registry.ModBlockEntities;
import com.wellevia.mod.registry.ModFluids;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.registry.ModSounds;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MatterFabricatorBlockEntity extends BlockEntity implements IEnergySink {

    /**
     * Can briefly exceed getMaxEnergy, after upgrades are removed or after a scrap boost; the next
     * server tick clamps it.
     */
    private int energy = 0; 
    /**
     * Remaining boost budget: each unit lets one unit of received energy add five more. For
     * example, one ic2:scrap adds 5000, which is worth up to 25000 extra energy. The client reads
     * it from update packets to choose the boost sound.
     */
    public int scrapValue = 0; 
    /**
     * Base capacity before storage upgrades; getMaxEnergy adds to it.
     */
    private final int capacity = 1000000;
    /**
     * Base sink tier; each transformer upgrade raises it by one.
     */
    private final int tier = 4;
    
    // Energy at the end of the last tick, to measure what arrived in between
    private int lastEnergy = 0;
    
    // Sound handles
    private Object baseAudioSource;
    /**
     * Client-only handles returned by SoundHandler; null means that sound is not playing.
     */
    private Object boostAudioSource;
    /**
     * Keeps a tile from being added to or removed from the energy net twice; only the server side
     * sets it.
     */
    private boolean addedToEnet = false;

    /**
     * Slot layout: 0 is scrap input, 1 is empty containers, 2 is filled output, and 3 to 6 hold
     * upgrades.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(7) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            if (level != null && !level.isClientSide) {
                // On the server, each inventory change also sends a block update, so clients get a
                // fresh update tag including scrapValue.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // These registry names must stay in step with the scrap values in tick; a name
            // accepted here but missing there would sit in the slot unused.
            if (slot == 0) { 
                net.minecraft.resources.ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.getItem());
                if (id != null) {
                    String name = id.toString();
                    return name.equals("ic2:scrap") || 
                           name.equals("ic2:scrapbox") || 
                           name.equals("ic2:scrap_box") || 
                           name.equals("ic2:scrapmetal") || 
                           name.equals("ic2:scrap_metal") ||
                           name.equals("ic2:scrap_metal_chunk");
                }
                return false;
            }
            if (slot == 1) {
                net.minecraft.resources.ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.getItem());
                if (id != null) {
                    String name = id.toString();
                    return name.equals("minecraft:bucket") || name.equals("ic2:cell_empty");
                }
                return false;
            }
            // Blocks outside insertion into the output slot; tick fills it with setStackInSlot
            // instead.
            if (slot == 2) return false;
            if (slot >= 3 && slot <= 6) {
                net.minecraft.resources.ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.getItem());
                if (id != null) {
                    String name = id.toString();
                    // Accepts any IC2 item whose id contains "upgrade"; only the exact ids checked
                    // in getUpgradeCount and the export loop have an effect.
                    return name.startsWith("ic2:") && name.contains("upgrade");
                }
                return false;
            }
            return super.isItemValid(slot, stack);
        }
    };

    /**
     * Stays empty until onLoad, so capability queries before then get nothing.
     */
    private LazyOptional<IItemHandler> lazyItemHandler = LazyOptional.empty();
    
    /**
     * Menu sync values; the full values stay on the server and the menu only sees what get
     * returns.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            switch (index) {
                case 0: return MatterFabricatorBlockEntity.this.energy;
                case 1: return MatterFabricatorBlockEntity.this.fluidTank.getFluidAmount();
                case 2: return MatterFabricatorBlockEntity.this.scrapValue;
                // Menu data reaches the client as 16-bit shorts, so indices 3 and 4 carry the high
                // halves of energy and scrap value.
                case 3: return MatterFabricatorBlockEntity.this.energy >> 16;
                case 4: return MatterFabricatorBlockEntity.this.scrapValue >> 16;
                default: return 0;
            }
        }

        // Only indices 0 and 2 are written back, each replacing the whole field with the value
        // given; indices 1, 3 and 4 are ignored.
        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0: MatterFabricatorBlockEntity.this.energy = value; break;
                case 2: MatterFabricatorBlockEntity.this.scrapValue = value; break;
            }
        }

        @Override
        public int getCount() { return 5; } 
    };

    /**
     * Holds 8000 mB and accepts only UU matter fluid through fill.
     */
    private final FluidTank fluidTank = new FluidTank(8000, stack -> stack.getFluid() == ModFluids.UU_MATTER_FLUID.get()) {
        @Override
        protected void onContentsChanged() { setChanged(); }
    };

    private LazyOptional<FluidTank> lazyFluidHandler = LazyOptional.empty();

    public MatterFabricatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MATTER_FABRICATOR.get(), pos, state);
    }

    @Override
    public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The same handlers are returned for every side, so neighbours can both insert and extract
        // through them.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return lazyItemHandler.cast();
        if (cap == ForgeCapabilities.FLUID_HANDLER) return lazyFluidHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Capabilities are created here and invalidated in invalidateCaps, so they live only while
        // the entity is loaded.
        lazyItemHandler = LazyOptional.of(() -> itemHandler);
        lazyFluidHandler = LazyOptional.of(() -> fluidTank);
        // Only the server registers with the energy net, and the flag stops a second registration.
        if (!level.isClientSide && !addedToEnet) {
            EnergyNet.INSTANCE.addTile(this);
            addedToEnet = true;
        }
    }
    
    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        lazyItemHandler.invalidate();
        lazyFluidHandler.invalidate();
    }
    
    @Override
    public void setRemoved() {
        super.setRemoved();
        // Sounds exist only on the client, so they are stopped there when the entity is removed.
        if (level != null && level.isClientSide) {
             if(baseAudioSource != null) { SoundHandler.stopMachineSound(baseAudioSource); baseAudioSource = null; }
             if(boostAudioSource != null) { SoundHandler.stopMachineSound(boostAudioSource); boostAudioSource = null; }
        }
        // The server leaves the energy net; clearing the flag lets onLoad register again later.
        if (!level.isClientSide && addedToEnet) {
            EnergyNet.INSTANCE.removeTile(this);
            addedToEnet = false;
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Unloading also leaves the net, and because the flag is reset, onLoad re-registers when
        // the chunk comes back.
        if (!level.isClientSide && addedToEnet) {
            EnergyNet.INSTANCE.removeTile(this);
            addedToEnet = false;
        }
    }

    /**
     * Offers fluid to each of the six neighbours in turn, and each neighbour gets its own budget
     * of up to totalAmount. With a budget of 100 and three accepting neighbours, up to 300 mB can
     * leave in one call. Only the amount actually filled is drained from the tank.
     */
    private void pushFluid(int totalAmount) {
        if (fluidTank.getFluidAmount() <= 0) return;
        for (Direction dir : Direction.values()) {
            if (fluidTank.getFluidAmount() <= 0) break;
            BlockPos targetPos = worldPosition.relative(dir);
            BlockEntity be = level.getBlockEntity(targetPos);

            if (be != null) {
                // The neighbour is asked for its handler on the face touching this block, which is
                // the opposite of the direction walked.
                be.getCapability(ForgeCapabilities.FLUID_HANDLER, dir.getOpposite()).ifPresent(handler -> {
                    int amountToTransfer = Math.min(fluidTank.getFluidAmount(), totalAmount);
                    FluidStack resource = new FluidStack(ModFluids.UU_MATTER_FLUID.get(), amountToTransfer);
                    int filled = handler.fill(resource, IFluidHandler.FluidAction.EXECUTE);
                    if (filled > 0) {
                        fluidTank.drain(filled, IFluidHandler.FluidAction.EXECUTE);
                    }
                });
            }
        }
    }

    /**
     * Sums stack sizes over slots 3 to 6 whose id equals target exactly, so two separate stacks of
     * the same upgrade add together.
     */
    private int getUpgradeCount(String target) {
        int count = 0;
        for (int i = 3; i <= 6; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.isEmpty()) {
                net.minecraft.resources.ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.getItem());
                if (id != null && id.toString().equals(target)) {
                    count += stack.getCount();
                }
            }
        }
        return count;
    }

    public int getMaxEnergy() {
        int storage = getUpgradeCount("ic2:upgrade_energy_storage");
        int storageMul = getUpgradeCount("ic2:upgrade_energy_storage_multiplier");
        // For example, 2 storage upgrades and 1 multiplier give 1,000,000 + 20,000 + 100,000 =
        // 1,120,000.
        return capacity + (storage * 10_000) + (storageMul * 100_000);
    }

    @Override public int getSinkTier() {
        return tier + getUpgradeCount("ic2:upgrade_transformer");
    }

    public float getVolumeMultiplier() {
        // Any mute upgrade silences the machine, whatever other upgrades are present.
        if (getUpgradeCount("ic2:upgrade_mute") > 0) return 0.0f;
        int muffler = getUpgradeCount("ic2:upgrade_muffler");
        int loudness = getUpgradeCount("ic2:upgrade_loudness");
        float volume = 1.0f;
        if (muffler > 0) volume *= Math.pow(0.5, muffler);
        if (loudness > 0) volume *= Math.pow(2.0, loudness);
        // The result is 0.5 to the power of the muffler count times 2 to the power of the loudness
        // count, clamped to between 0.01 and 10. Two mufflers and one loudness give 0.25 × 2 =
        // 0.5, and four loudness give 16, which clamps to 10.
        return Math.max(0.01f, Math.min(volume, 10.0f));
    }

    @Override public int getRequestedEnergy() { 
        // Under a redstone signal nothing is requested, so acceptEnergy takes nothing either.
        if (level != null && level.hasNeighborSignal(worldPosition)) return 0;
        return Math.max(0, getMaxEnergy() - energy); 
    }
    
    @Override public int acceptEnergy(Direction direction, int amount, int voltage) {
        // Takes at most the free space and returns the rest to the net; the voltage is not checked
        // here.
        int needed = Math.min(amount, getRequestedEnergy());
        energy += needed;
        if (needed > 0) setChanged();
        return amount - needed;
    }
    /**
     * Accepts energy from every emitter on every side.
     */
    @Override public boolean canAcceptEnergy(IEnergyEmitter emitter, Direction direction) { return true; }

    @Override
    public void saveAdditional(@NotNull CompoundTag tag) {
        super.saveAdditional(tag);
        // These keys must match the ones read in load.
        tag.putInt("energy", energy);
        tag.putInt("scrapValue", scrapValue);
        tag.put("inventory", itemHandler.serializeNBT());
        tag.put("fluid", fluidTank.writeToNBT(new CompoundTag()));
    }

    @Override
    public void load(@NotNull CompoundTag tag) {
        super.load(tag);
        energy = tag.getInt("energy");
        // Resetting lastEnergy means stored energy that was just loaded is not counted as received
        // on the first tick, so it cannot consume scrap.
        lastEnergy = energy;
        scrapValue = tag.getInt("scrapValue");
        itemHandler.deserializeNBT(tag.getCompound("inventory"));
        fluidTank.readFromNBT(tag.getCompound("fluid"));
    }

    @Override
    public @NotNull CompoundTag getUpdateTag() { CompoundTag tag = super.getUpdateTag(); saveAdditional(tag); return tag; }
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) { super.onDataPacket(net, pkt); if (pkt.getTag() != null) load(pkt.getTag()); }

    public void tick() {
        if (level == null) return;

        if (level.isClientSide) {
             BlockState currentState = getBlockState();
             if (currentState.hasProperty(MachineBlock.ACTIVE)) {
                 boolean active = currentState.getValue(MachineBlock.ACTIVE);
                 // scrapValue here is the last value synced from the server, which is why the
                 // server sends block updates when scrap is loaded or used up.
                 boolean isBoosted = (scrapValue > 0);

                 if (active) {
                     // Each sound starts once and keeps its handle, so later active ticks do not
                     // start it again.
                     if(baseAudioSource == null) baseAudioSource = SoundHandler.startMachineSound(this, ModSounds.MASSFAB_OPERATING.get(), false);
                     if(isBoosted) {
                         if(boostAudioSource == null) boostAudioSource = SoundHandler.startMachineSound(this, ModSounds.MASSFAB_SOLO_OPERATING.get(), true);
                     } else {
                         if(boostAudioSource != null) { SoundHandler.stopMachineSound(boostAudioSource); boostAudioSource = null; }
                     }
                 } else {
                     if(baseAudioSource != null) { SoundHandler.stopMachineSound(baseAudioSource); baseAudioSource = null; }
                     if(boostAudioSource != null) { SoundHandler.stopMachineSound(boostAudioSource); boostAudioSource = null; }
                 }
             }
             return;
        }

        if (!level.isClientSide) {
            boolean changed = false;

            int currentMaxEnergy = getMaxEnergy();
            // Brings energy back within capacity after upgrades are removed or a boost overshoots
            // it.
            if (energy > currentMaxEnergy) { energy = currentMaxEnergy; changed = true; }
            if (energy < 0) { energy = 0; changed = true; }
            
            // [REDSTONE] No work while a signal is present
            boolean isPowered = level.hasNeighborSignal(worldPosition);
            boolean canWork = !isPowered;
            boolean isActive = false;

            // Energy change since the last tick (the amount charged)
            int receivedEnergy = energy - lastEnergy;

            // 1. Scrap input -> scrap value
            if (scrapValue <= 0 && canWork) { 
                ItemStack scrapStack = itemHandler.getStackInSlot(0);
                if (!scrapStack.isEmpty()) {
                    net.minecraft.resources.ResourceLocation id = ForgeRegistries.ITEMS.getKey(scrapStack.getItem());
                    if (id != null) {
                        String name = id.toString();
                        int addedScrap = 0;
                        if (name.equals("ic2:scrap")) addedScrap = 5000;
                        else if (name.equals("ic2:scrapbox") || name.equals("ic2:scrap_box")) addedScrap = 45000;
                        else if (name.equals("ic2:scrapmetal") || name.equals("ic2:scrap_metal")) addedScrap = 5000;
                        else if (name.equals("ic2:scrap_metal_chunk")) addedScrap = 40000;

                        if (addedScrap > 0) {
                            itemHandler.extractItem(0, 1, false);
                            scrapValue += addedScrap;
                            changed = true;
                            
                            // Tell the client at once that there is scrap value (for the boost sound)
                            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
                        }
                    }
                }
            }

            // 2. Operation
            if (canWork) {
                // [SCRAP BOOST]
                if (receivedEnergy > 0) {
                    // Example: 1000 received with scrapValue 300 and ic2:scrap in slot 0. The
                    // first pass uses 300 and adds 1500 energy, then the slot is refilled to 5000.
                    // The second pass uses 700 and adds 3500, leaving 4300. The loop ends when the
                    // budget is met or a refill fails and breaks.
                    int physScrapToConsume = receivedEnergy; 
                    boolean usedScrap = false;

                    while (physScrapToConsume > 0) {
                        // Out of scrap value: try to refill
                        if (scrapValue <= 0) {
                            ItemStack scrapStack = itemHandler.getStackInSlot(0);
                            if (!scrapStack.isEmpty()) {
                                net.minecraft.resources.ResourceLocation id = ForgeRegistries.ITEMS.getKey(scrapStack.getItem());
                                if (id != null) {
                                    String name = id.toString();
                                    int addedScrap = 0;
                                    if (name.equals("ic2:scrap")) addedScrap = 5000;
                                    else if (name.equals("ic2:scrapbox") || name.equals("ic2:scrap_box")) addedScrap = 45000;
                                    else if (name.equals("ic2:scrapmetal") || name.equals("ic2:scrap_metal")) addedScrap = 5000;
                                    else if (name.equals("ic2:scrap_metal_chunk")) addedScrap = 40000;

                                    if (addedScrap > 0) {
                                        itemHandler.extractItem(0, 1, false);
                                        scrapValue += addedScrap;
                                        changed = true; 
                                    } else break;
                                } else break;
                            } else break; 
                        }

                        // Because a failed refill breaks out before this line, scrapValue is
                        // positive here and each pass makes progress.
                        int scrapToUse = Math.min(scrapValue, physScrapToConsume);
                        energy += (scrapToUse * 5); 
                        scrapValue -= scrapToUse;
                        physScrapToConsume -= scrapToUse;
                        usedScrap = true;
                    }

                    if (usedScrap) {
                        changed = true;
                        // Tell the client at once when the boost uses up the scrap value
                        if (scrapValue <= 0) {
                            // Sends an update only when the budget reaches zero, so the client can
                            // stop the boost sound without a packet every tick.
                            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
                        }
                    }
                }

                // [MAIN RECIPE]
                int euCost = 1_000_000; 
                
                // The cost equals the base capacity, so without storage upgrades a full buffer is
                // needed for each millibucket.
                if (fluidTank.getSpace() >= 1) {
                    // Active while charging (receivedEnergy > 0) or once the needed energy is stored
                    if (receivedEnergy > 0 || energy >= euCost) {
                        // The machine also counts as active while it is still charging below the
                        // cost, so the sound plays during accumulation.
                        isActive = true; // Condition for playing the sound
                    }

                    // At most one millibucket is made per tick, however much energy is stored.
                    if (energy >= euCost) {
                        energy -= euCost;
                        fluidTank.fill(new FluidStack(ModFluids.UU_MATTER_FLUID.get(), 1), IFluidHandler.FluidAction.EXECUTE);
                        changed = true;
                    }
                }
            }

            // 3. Fill containers
            ItemStack fluidInput = itemHandler.getStackInSlot(1);
            // Runs even under redstone, filling one container per tick when at least 1000 mB is
            // stored.
            if (!fluidInput.isEmpty() && fluidTank.getFluidAmount() >= 1000) {
                net.minecraft.resources.ResourceLocation inputId = ForgeRegistries.ITEMS.getKey(fluidInput.getItem());
                ItemStack result = ItemStack.EMPTY;
                if (inputId != null && inputId.toString().equals("ic2:cell_empty")) {
                    result = new ItemStack(ModItems.UU_MATTER_CELL.get());
                } else if (fluidInput.getItem() == Items.BUCKET) {
                    result = new ItemStack(ModItems.UU_MATTER_BUCKET.get());
                }
                if (!result.isEmpty()) {
                    ItemStack currentOutput = itemHandler.getStackInSlot(2);
                    // The output is checked before extracting, so an input item is never consumed
                    // without room for its result.
                    if (currentOutput.isEmpty() || (ItemStack.isSameItemSameTags(currentOutput, result) && currentOutput.getCount() + result.getCount() <= currentOutput.getMaxStackSize())) {
                        itemHandler.extractItem(1, 1, false);
                        if (currentOutput.isEmpty()) itemHandler.setStackInSlot(2, result);
                        else { ItemStack newOut = currentOutput.copy(); newOut.grow(1); itemHandler.setStackInSlot(2, newOut); }
                        fluidTank.drain(1000, IFluidHandler.FluidAction.EXECUTE);
                        changed = true;
                    }
                }
            }

            // 4. Pipe export
            int pushAmount = 0;
            // Export rate is 100 mB per basic fluid export upgrade plus 1000 mB per fluid export
            // upgrade, summed over all four slots. This also runs under redstone.
            for (int i = 3; i <= 6; i++) {
                ItemStack upgrade = itemHandler.getStackInSlot(i);
                if (!upgrade.isEmpty()) {
                     net.minecraft.resources.ResourceLocation id = ForgeRegistries.ITEMS.getKey(upgrade.getItem());
                     if (id != null) {
                         String name = id.toString();
                         if (name.equals("ic2:upgrade_basic_fluid_export")) pushAmount += 100 * upgrade.getCount();
                         else if (name.equals("ic2:upgrade_fluid_export")) pushAmount += 1000 * upgrade.getCount();
                     }
                }
            }
            // Marks a change whenever a push is attempted, even if no neighbour took anything.
            if (pushAmount > 0 && fluidTank.getFluidAmount() > 0) { pushFluid(pushAmount); changed = true; }
            
            BlockState currentState = getBlockState();
            if (currentState.hasProperty(MachineBlock.ACTIVE)) {
                if (currentState.getValue(MachineBlock.ACTIVE) != isActive) {
                    // The block state is written only when ACTIVE changes, and the client's sound
                    // logic reads that property.
                    level.setBlock(worldPosition, currentState.setValue(MachineBlock.ACTIVE, isActive), 3);
                }
            }
            
            // Saving is requested once per tick, for all the steps above together.
            if (changed) setChanged();
            
            // Record the energy last
            lastEnergy = energy;
        }
    }
}
