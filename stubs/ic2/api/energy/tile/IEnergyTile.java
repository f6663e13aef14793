// Stand-in for IC2's energy API: a tile of the energy net.
package ic2.api.energy.tile;

public interface IEnergyTile {
}
