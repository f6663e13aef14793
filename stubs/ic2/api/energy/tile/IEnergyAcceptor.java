// Stand-in for IC2's energy API: a tile that can take energy.
package ic2.api.energy.tile;

public interface IEnergyAcceptor extends IEnergyTile {
}
