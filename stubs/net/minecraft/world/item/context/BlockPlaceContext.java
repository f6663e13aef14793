// Stand-in for Minecraft's BlockPlaceContext: who places a block where.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final BlockPos pos;

    public BlockPlaceContext(Level level, Player player, BlockPos pos) {
        this.level = level;
        this.player = player;
        this.pos = pos;
    }

    public Level getLevel() { return level; }

    public Direction m_8125_() { return player.getDirection(); }
}
