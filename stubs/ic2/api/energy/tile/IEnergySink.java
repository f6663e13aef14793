// Stand-in for IC2's energy API: a tile that asks for energy and accepts offers.
package ic2.api.energy.tile;

import net.minecraft.core.Direction;

public interface IEnergySink extends IEnergyAcceptor {
    int getSinkTier();

    int getRequestedEnergy();

    /** Takes up to amount EU at a voltage; returns what it did not take. */
    int acceptEnergy(Direction direction, int amount, int voltage);

    boolean canAcceptEnergy(IEnergyEmitter emitter, Direction direction);
}
