// Stand-in for IC2's API: a tile whose stored EU can be read.
package ic2.api.tiles.readers;

public interface IEUStorage {
    int getStoredEU();

    int getMaxEU();
}
