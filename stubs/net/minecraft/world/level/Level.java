// Stand-in for Minecraft's Level: block states and block entities by position, block entity
// ticking, redstone power that the host sets, and (on the server) a client copy that receives
// state changes and block entity update packets, as the game's network would carry them: the
// positions marked during a tick are sent once, after the tick, each packet built then.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final boolean isClientSide;
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new HashMap<>();
    private final Map<BlockPos, Integer> redstone = new HashMap<>();
    private final Set<BlockPos> changed = new LinkedHashSet<>();
    private final Connection connection = new Connection();
    private Level client;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.f_46443_ = isClientSide;
    }

    /** Links a server level to the client level that mirrors it. */
    public void setClientCopy(Level client) { this.client = client; }

    public boolean isClientSide() { return isClientSide; }
    public boolean m_5776_() { return isClientSide(); }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public BlockEntity m_7702_(BlockPos pos) { return getBlockEntity(pos); }

    @SuppressWarnings("unchecked")
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity previous = blockEntities.remove(pos);
            tickers.remove(pos);
            if (previous != null) previous.setRemoved();
        }
        if (state.is(Blocks.AIR)) states.remove(pos); else states.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            be = entityBlock.m_142194_(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
                BlockEntityTicker<?> ticker = entityBlock.m_142354_(this, state, be.getType());
                if (ticker != null) tickers.put(pos, (BlockEntityTicker<BlockEntity>) ticker);
                be.onLoad();
            }
        }
        if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** Marks a position whose state and block entity go to the client after the tick. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (client != null) changed.add(pos);
    }
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        sendBlockUpdated(pos, oldState, newState, flags);
    }

    /** Sends each marked position's block state and block entity update packet to the client copy. */
    public void sendChanges() {
        for (BlockPos pos : new ArrayList<>(changed)) {
            client.setBlock(pos, getBlockState(pos), 0);
            BlockEntity be = getBlockEntity(pos);
            BlockEntity copy = client.getBlockEntity(pos);
            if (be == null || copy == null) continue;
            Packet<?> packet = be.getUpdatePacket();
            if (packet instanceof ClientboundBlockEntityDataPacket data) copy.onDataPacket(connection, data);
        }
        changed.clear();
    }

    /** Sets the redstone power that a position emits to its neighbours. */
    public void setRedstonePower(BlockPos pos, int power) {
        if (power > 0) redstone.put(pos, power); else redstone.remove(pos);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            if (redstone.getOrDefault(pos.relative(dir), 0) > 0) return true;
        }
        return false;
    }
    public boolean m_46753_(BlockPos pos) { return hasNeighborSignal(pos); }

    /** Ticks every block entity that has a ticker, as the game does once a tick. */
    public void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntity> entry : new ArrayList<>(blockEntities.entrySet())) {
            BlockEntityTicker<BlockEntity> ticker = tickers.get(entry.getKey());
            BlockEntity be = entry.getValue();
            if (ticker != null && !be.isRemoved()) ticker.tick(this, entry.getKey(), be.getBlockState(), be);
        }
    }
}
