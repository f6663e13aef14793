// Stand-in for IC2's API: a storage tile whose EU can be added and drawn.
package ic2.api.tiles;

import ic2.api.tiles.readers.IEUStorage;

public interface IEnergyStorage extends IEUStorage {
    int addEnergy(int amount);

    int drawEnergy(int amount);
}
