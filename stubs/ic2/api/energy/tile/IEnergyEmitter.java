// Stand-in for IC2's energy API: a tile that can give energy.
package ic2.api.energy.tile;

public interface IEnergyEmitter extends IEnergyTile {
}
