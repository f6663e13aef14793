// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos relative(Direction dir) { return relative(dir, 1); }
    public BlockPos m_121945_(Direction dir) { return relative(dir); }

    public BlockPos relative(Direction dir, int n) {
        return new BlockPos(getX() + dir.getStepX() * n, getY() + dir.getStepY() * n, getZ() + dir.getStepZ() * n);
    }

    public double distToCenterSqr(double x, double y, double z) {
        double dx = getX() + 0.5 - x, dy = getY() + 0.5 - y, dz = getZ() + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
