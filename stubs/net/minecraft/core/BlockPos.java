// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos relative(Direction dir) {
        return new BlockPos(getX() + dir.getStepX(), getY() + dir.getStepY(), getZ() + dir.getStepZ());
    }
    public BlockPos m_121945_(Direction dir) { return relative(dir); }
}
