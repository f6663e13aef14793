// Stand-in for IC2's energy net: keeps the tiles added to it and, each server tick, moves what
// each source offers into the sinks beside it, at the source's voltage.
package ic2.api.energy;

import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.energy.tile.IEnergyTile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

public class EnergyNet {
    public static final EnergyNet INSTANCE = new EnergyNet();

    private final Set<IEnergyTile> tiles = new LinkedHashSet<>();

    public void addTile(IEnergyTile tile) { tiles.add(tile); }

    public void removeTile(IEnergyTile tile) { tiles.remove(tile); }

    public void clear() { tiles.clear(); }

    public static int getPowerFromTier(int tier) { return tier <= 0 ? 8 : 8 << (2 * Math.min(tier, 14)); }

    /** One tick of the net, as the game runs it at the end of each server tick. */
    public void tick() {
        for (IEnergyTile tile : new ArrayList<>(tiles)) {
            if (!(tile instanceof IEnergySource source) || !(tile instanceof BlockEntity be) || be.getLevel() == null) continue;
            int offer = Math.min(source.getProvidedEnergy(), source.getMaxEnergyOutput());
            int voltage = getPowerFromTier(source.getSourceTier());
            for (Direction dir : Direction.values()) {
                if (offer <= 0) break;
                BlockEntity neighbour = be.getLevel().getBlockEntity(be.getBlockPos().relative(dir));
                if (!(neighbour instanceof IEnergySink sink) || !tiles.contains(sink)) continue;
                if (!sink.canAcceptEnergy(source, dir.getOpposite())) continue;
                int amount = Math.min(offer, sink.getRequestedEnergy());
                if (amount <= 0) continue;
                int used = amount - sink.acceptEnergy(dir.getOpposite(), amount, voltage);
                if (used > 0) {
                    source.consumeEnergy(used);
                    offer -= used;
                }
            }
        }
    }
}
