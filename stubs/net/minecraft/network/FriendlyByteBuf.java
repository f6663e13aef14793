// Stand-in for Minecraft's FriendlyByteBuf: values written in order and read back in order.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final Deque<Object> values = new ArrayDeque<>();

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        values.add(pos);
        return this;
    }

    public BlockPos m_130135_() { return (BlockPos) values.remove(); }
    public BlockPos readBlockPos() { return m_130135_(); }
}
