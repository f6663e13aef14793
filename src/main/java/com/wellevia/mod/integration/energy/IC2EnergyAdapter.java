/*
 * Exposes an IC2 block entity as a Forge IEnergyStorage, converting Forge amounts to EU at RATIO
 * units per EU and back. Receiving prefers the IC2 storage interface and falls back to the
 * IEnergySink path only when the storage calls throw. Extracting requires an IEnergySource, then
 * tries the storage interface and otherwise the source's offered energy. The stored and capacity
 * queries pick whichever IC2 interface the block implements, and canReceive and canExtract test
 * the same interfaces that the transfer methods branch on. The side given at construction is
 * passed to the sink when it accepts energy.
 */
package com.wellevia.mod.integration.energy;

import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.tiles.readers.IEUStorage;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.energy.IEnergyStorage;

public class IC2EnergyAdapter implements IEnergyStorage {
    private final BlockEntity blockEntity;
    private final Direction side;
    /**
     * Every conversion divides the Forge amount by 4 with integer division, dropping the
     * remainder, and multiplies the EU result by 4, so transfer results are multiples of 4 and
     * never exceed the request.
     */
    public static final int RATIO = 4;

    // Debug logging is a no-op
    private void logDebug(String msg) {
    }

    public IC2EnergyAdapter(BlockEntity blockEntity, Direction side) {
        this.blockEntity = blockEntity;
        this.side = side;
        logDebug("IC2EnergyAdapter CONSTRUCTOR called for " + blockEntity.getClass().getSimpleName() + " on side " + side);
    }

    /**
     * A full storage returns 0 without trying the sink path. Example: maxReceive 10 gives 2 EU;
     * with 5 EU of space, 2 EU are added and 8 is returned. maxReceive 3 gives 0 EU and returns 0
     * before IC2 is called.
     */
    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // IC2 storage blocks: insert directly into the stored EU
        if (this.blockEntity instanceof ic2.api.tiles.IEnergyStorage ic2Storage) {
            int euToInsert = maxReceive / RATIO;
            if (euToInsert <= 0) return 0;

            try {
                // IC2 storage works in EU, so we insert the EU amount
                int space = ic2Storage.getMaxEU() - ic2Storage.getStoredEU();
                int euCanInsert = Math.min(euToInsert, space);

                if (euCanInsert <= 0) return 0;

                if (!simulate) {
                    ic2Storage.addEnergy(euCanInsert);
                }
                return euCanInsert * RATIO; // Return RF equivalent
            } catch (Exception e) {
                // Fall through if method call fails
            }
        }

        // Reached when the block is not IC2 storage or its storage calls threw; the amount is
        // capped by what the sink currently requests.
        if (this.blockEntity instanceof IEnergySink sink) {
            int euToInsert = maxReceive / RATIO;
            if (euToInsert <= 0) return 0;
            
            // Get the voltage from the sink tier (simplified)
            int voltage = 32; // Default for LV
            // If reading the tier throws, the voltage stays at 32.
            try {
                int tier = sink.getSinkTier();
                voltage = getVoltageForTier(tier);
            } catch (Exception e) {
                // Keep default
            }
            
            // Check how much energy the machine wants
            int euRequested = sink.getRequestedEnergy();
            int euCanInsert = Math.min(euToInsert, euRequested);
            
            if (euCanInsert <= 0) return 0;
            
            // Simulation reports the capped amount without calling acceptEnergy, so a real call
            // may report less.
            if (simulate) {
                return euCanInsert * RATIO;
            }
            
            // IEnergySink.acceptEnergy takes direction and returns leftovers
            int unused = sink.acceptEnergy(this.side, euCanInsert, voltage);
            // acceptEnergy returns the EU it did not take: 10 offered with 3 left over counts 7 EU
            // and reports 28.
            int usedEu = euCanInsert - unused;
            
            return usedEu * RATIO;
        }
        return 0;
    }
    
    /**
     * Tier 1 or below gives 32, and each step up to tier 5 multiplies by 4 (tier 3 gives 512);
     * tiers above 5 also give 32.
     */
    private int getVoltageForTier(int tier) {
        // Simplified mapping of EU tiers to voltages
        if (tier <= 1) return 32;      // LV
        if (tier == 2) return 128;     // MV
        if (tier == 3) return 512;     // HV
        if (tier == 4) return 2048;    // EV
        if (tier == 5) return 8192;    // IV
        return 32;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        logDebug("extractEnergy called with maxExtract=" + maxExtract + ", simulate=" + simulate + " on "
                + this.blockEntity.getClass().getSimpleName());
        // A block that is IC2 storage but not a source cannot be drained here, which matches
        // canExtract.
        if (!(this.blockEntity instanceof IEnergySource)) {
            logDebug("  Not an IEnergySource!");
            return 0;
        }

        // Sources that are also IC2 storage blocks: draw from the stored EU
        if (this.blockEntity instanceof ic2.api.tiles.IEnergyStorage ic2Storage) {
            // A storage block with 0 stored returns 0 here; only an exception from the storage
            // calls falls through to the source path.
            int euToExtract = maxExtract / RATIO;
            if (euToExtract <= 0) return 0;

            try {
                int stored = ic2Storage.getStoredEU();
                int euCanExtract = Math.min(euToExtract, stored);
                logDebug("  [IEnergyStorage] stored=" + stored + " euCanExtract=" + euCanExtract);

                if (euCanExtract <= 0) return 0;

                if (!simulate) {
                    ic2Storage.drawEnergy(euCanExtract);
                }
                return euCanExtract * RATIO;
            } catch (Exception e) {
                logDebug("  [IEnergyStorage] Exception: " + e);
            }
        }

        IEnergySource source = (IEnergySource) this.blockEntity;
        int euToExtract = maxExtract / RATIO;
        if (euToExtract <= 0) return 0;

        int euCanExtract;
        try {
            int offered = source.getProvidedEnergy();
            int maxOutput = source.getMaxEnergyOutput();
            // When nothing is offered, an IEUStorage's stored EU is used instead; a max output of
            // 0 or less means no cap. Example: maxExtract 100 gives 25 EU; offered 40 with max
            // output 32 leaves 32 available, so 25 EU are consumed and 100 returned. Any exception
            // in this block returns 0.
            if (offered <= 0 && this.blockEntity instanceof IEUStorage euStorage) {
                offered = euStorage.getStoredEU();
            }
            // Use the offered amount, capped by max output; nothing offered gives nothing
            int available = offered;
            if (maxOutput > 0) {
                available = Math.min(available, maxOutput);
            }
            euCanExtract = Math.min(euToExtract, available);

            if (euCanExtract <= 0) return 0;

            if (!simulate) {
                source.consumeEnergy(euCanExtract);
            }
        } catch (Exception e) {
            return 0;
        }
        return euCanExtract * RATIO;
    }

    /**
     * A branch that throws falls through to the next; a source reports its currently offered EU
     * rather than a stored total.
     */
    @Override
    public int getEnergyStored() {
        int stored = 0;
        logDebug("getEnergyStored called on " + this.blockEntity.getClass().getSimpleName());
        if (this.blockEntity instanceof IEUStorage euStorage) {
            try {
                stored = euStorage.getStoredEU() * RATIO;
                logDebug("  getEnergyStored [IEUStorage]: " + stored);
                return stored;
            } catch (Exception e) {
                // Fall through
            }
        }
        if (this.blockEntity instanceof IEnergySource source) {
            try {
                stored = source.getProvidedEnergy() * RATIO;
                logDebug("  getEnergyStored [IEnergySource]: " + stored);
                return stored;
            } catch (Exception e) {
                // Fall through
            }
        }
        logDebug("  getEnergyStored: 0");
        return 0;
    }

    @Override
    public int getMaxEnergyStored() {
        logDebug("getMaxEnergyStored called on " + this.blockEntity.getClass().getSimpleName());
        if (this.blockEntity instanceof IEUStorage euStorage) {
            try {
                int max = euStorage.getMaxEU() * RATIO;
                logDebug("  getMaxEnergyStored [IEUStorage]: " + max);
                return max;
            } catch (Exception e) {
                // Fall through
            }
        }
        // Because the source branch is an else-if, a sink whose call throws goes straight to the
        // 100000 fallback even if it is also a source.
        if (this.blockEntity instanceof IEnergySink sink) {
            try {
                int max = sink.getRequestedEnergy() * RATIO;
                logDebug("  getMaxEnergyStored [IEnergySink]: " + max);
                return max;
            } catch (Exception e) {
                // Fall through
            }
        } else if (this.blockEntity instanceof IEnergySource source) {
            try {
                int offered = source.getProvidedEnergy();
                // Falls back to the max output when the source offers 0 or less, so the capacity
                // stays positive while idle.
                int max = (offered > 0 ? offered : source.getMaxEnergyOutput()) * RATIO;
                logDebug("  getMaxEnergyStored [IEnergySource]: " + max);
                return max;
            } catch (Exception e) {
                // Fall through
            }
        }
        logDebug("  getMaxEnergyStored fallback: 100000");
        return 100000; // 100k RF capacity
    }

    @Override
    public boolean canExtract() {
        boolean can = this.blockEntity instanceof IEnergySource;
        logDebug("canExtract on " + this.blockEntity.getClass().getSimpleName() + ": " + can);
        return can;
    }

    @Override
    public boolean canReceive() {
        // These types match the two branches of receiveEnergy.
        boolean can = this.blockEntity instanceof IEnergySink || 
               this.blockEntity instanceof ic2.api.tiles.IEnergyStorage;
        logDebug("canReceive on " + this.blockEntity.getClass().getSimpleName() + ": " + can);
        return can;
    }
}
