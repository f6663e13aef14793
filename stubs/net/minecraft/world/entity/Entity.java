// Stand-in for Minecraft's Entity: its level (under both spellings), position and facing.
package net.minecraft.world.entity;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Facing is set directly and starts at NORTH, where Minecraft derives getDirection from the
 * entity's yaw.
 */
public class Entity {
    public final Level level;
    public final Level f_19853_;
    private double x, y, z;
    private Direction facing = Direction.NORTH;

    public Entity(Level level) {
        this.level = level;
        this.f_19853_ = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setFacing(Direction facing) { this.facing = facing; }

    public Direction getDirection() { return facing; }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
}
