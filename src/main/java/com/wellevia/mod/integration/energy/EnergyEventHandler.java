/*
 * Gives each block entity that implements an IC2 sink, source or storage interface a Forge Energy
 * capability backed by IC2EnergyAdapter, and tracks those block entities weakly. At the end of
 * every server tick it walks a copy of that set and pushes FE from each tile that allows
 * extraction into neighbours outside those IC2 interfaces. A right-click handler probes a block's
 * FE capability and reports through logDebug, whose body is empty.
 */
package com.wellevia.mod.integration.energy;

import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.tiles.IEnergyStorage;
import ic2.api.tiles.readers.IEUStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "wellevia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EnergyEventHandler {

    // Debug output is disabled
    private static void logDebug(String msg) {}

    /**
     * Key under which the adapter provider is attached; it must be unique among the capabilities
     * attached to one block entity.
     */
    public static final ResourceLocation ENERGY_CAP_KEY = new ResourceLocation("wellevia", "fe_compat");

    // Weakly held so tracking doesn't keep block entities alive
    private static final Set<BlockEntity> TRACKED_TILES = 
        Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<BlockEntity> event) {
        BlockEntity blockEntity = event.getObject();
        if (blockEntity == null) return;

        // Any one of the four interfaces qualifies; ScannerBlockEntity qualifies through
        // IEnergySink.
        boolean isSink = blockEntity instanceof IEnergySink;
        boolean isSource = blockEntity instanceof IEnergySource;
        boolean isStorage = blockEntity instanceof ic2.api.tiles.IEnergyStorage;
        boolean isEUStorage = blockEntity instanceof IEUStorage;

        if (isSink || isSource || isStorage || isEUStorage) {
            // Register with set for proactive tick loop
            TRACKED_TILES.add(blockEntity);
            
            event.addCapability(ENERGY_CAP_KEY, new ICapabilityProvider() {
                // One adapter optional per side is created on first request and then reused, so
                // every handle for a side is the one the invalidation listener reaches.
                private final Map<Direction, LazyOptional<net.minecraftforge.energy.IEnergyStorage>> sidedCaps = new HashMap<>();
                // Side-less queries get their own adapter, built with a null side.
                private final LazyOptional<net.minecraftforge.energy.IEnergyStorage> nullCap =
                        LazyOptional.of(() -> new IC2EnergyAdapter(blockEntity, null));

                // When the tile is removed or unloaded, every handle given out is invalidated, so
                // neighbours that cached one stop using this adapter.
                {
                    event.addListener(() -> {
                        nullCap.invalidate();
                        sidedCaps.values().forEach(LazyOptional::invalidate);
                    });
                }

                @NotNull
                @Override
                public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
                    if (cap == ForgeCapabilities.ENERGY) {
                        boolean isClient = blockEntity.m_58904_() != null && blockEntity.m_58904_().f_46443_;
                        logDebug("getCapability requested on " + blockEntity.getClass().getSimpleName() + " for side " + side + " (client=" + isClient + ")");
                        if (side == null) {
                            return (LazyOptional<T>) nullCap;
                        }
                        return sidedCaps.computeIfAbsent(side, s -> LazyOptional.of(() -> new IC2EnergyAdapter(blockEntity, s))).cast();
                    }
                    // Only ENERGY is answered by this provider; other capabilities come from the
                    // block entity's other providers.
                    return LazyOptional.empty();
                }
            });
        }
    }

    // --- Proactive Server Push Loop ---
    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // Pushes once per server tick, in the END phase only.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;

        List<BlockEntity> snapshot;
        // Iterating a synchronizedSet must hold its lock. Copying under the lock lets the loop
        // below run unlocked while new tiles are attached.
        synchronized (TRACKED_TILES) {
            snapshot = new ArrayList<>(TRACKED_TILES);
        }

        for (BlockEntity be : snapshot) {
            // Entries flagged by m_58901_ or without a level are skipped.
            if (be == null || be.m_58901_() || be.m_58904_() == null) continue;

            LazyOptional<net.minecraftforge.energy.IEnergyStorage> selfCap = 
                    be.getCapability(ForgeCapabilities.ENERGY, null);

            selfCap.ifPresent(selfEnergy -> {
                if (!selfEnergy.canExtract()) return;
                // The amount stored before the side loop bounds each push, and a tile with nothing
                // stored is skipped.
                int maxExtract = selfEnergy.getEnergyStored();
                if (maxExtract <= 0) return;

                for (Direction dir : Direction.values()) {
                    BlockPos pos = be.m_58899_().m_121945_(dir);
                    BlockEntity neighbor = be.m_58904_().m_7702_(pos);
                    // Neighbours implementing any of the four IC2 interfaces are skipped, so FE is
                    // only pushed into other block entities.
                    if (neighbor == null || neighbor instanceof IEnergySink || neighbor instanceof IEnergySource || neighbor instanceof IEnergyStorage || neighbor instanceof IEUStorage) continue;

                    LazyOptional<net.minecraftforge.energy.IEnergyStorage> neighborCap = 
                            neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_());
                    neighborCap.ifPresent(neighborEnergy -> {
                        if (neighborEnergy.canReceive()) {
                            // Simulate first, capped at 800,000 FE per push
                            int simulatedExtract = selfEnergy.extractEnergy(Math.min(maxExtract, 800_000), true);
                            if (simulatedExtract > 0) {
                                int actualReceived = neighborEnergy.receiveEnergy(simulatedExtract, false);
                                // Only what the neighbour actually took is extracted for real, so
                                // a neighbour accepting 300 costs this tile 300.
                                if (actualReceived > 0) selfEnergy.extractEnergy(actualReceived, false);
                            }
                        }
                    });
                }
            });
        }
    }

    // --- Debug observation stick ---
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Returns when the level's f_46443_ is set, the same test getCapability stores as
        // isClient.
        if (event.getLevel().f_46443_) return;
        
        if (event.getItemStack().m_41720_() == net.minecraft.world.item.Items.f_42398_) {
            BlockEntity be = event.getLevel().m_7702_(event.getPos());
            if (be != null) {
                logDebug("--- STICK DEBUG on " + be.getClass().getSimpleName() + " ---");
                LazyOptional<net.minecraftforge.energy.IEnergyStorage> cap = be.getCapability(ForgeCapabilities.ENERGY, event.getFace());
                logDebug("cap.isPresent() = " + cap.isPresent());
                cap.ifPresent(storage -> {
                    logDebug("cap is present! Class: " + storage.getClass().getName());
                    int stored = storage.getEnergyStored();
                    logDebug("stored = " + stored);
                    // The 1000 extraction is simulated, so probing never drains the block.
                    int extracted = storage.extractEnergy(1000, true);
                    logDebug("extracted simulated = " + extracted);
                });
            }
        }
    }
}
