// Stand-in for IC2's energy API: a tile that offers energy each tick.
package ic2.api.energy.tile;

public interface IEnergySource extends IEnergyEmitter {
    int getSourceTier();

    int getProvidedEnergy();

    void consumeEnergy(int amount);

    int getMaxEnergyOutput();
}
