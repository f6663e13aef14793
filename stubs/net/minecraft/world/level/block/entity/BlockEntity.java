// Stand-in for Minecraft's BlockEntity with Forge's capability, load and packet hooks. The mod
// spells some members both ways: each pair is one member (setRemoved runs m_7651_, saveAdditional
// runs m_183515_, load runs m_142466_, level and f_58857_ are set together), so an override of
// either spelling runs. Once its capabilities are invalidated (on removal), it runs the attach
// event's listeners and no longer answers the attached providers.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class BlockEntity implements ICapabilityProvider {
    private final BlockEntityType<?> type;
    protected Level level;
    protected Level f_58857_;
    protected final BlockPos worldPosition;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean remove;
    private final List<ICapabilityProvider> attached = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean valid = true;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos;
        this.f_58858_ = pos;
        this.blockState = state;
        AttachCapabilitiesEvent<BlockEntity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        attached.addAll(event.getCapabilities().values());
        listeners.addAll(event.getListeners());
    }

    public BlockEntityType<?> getType() { return type; }

    public void setLevel(Level level) {
        this.level = level;
        this.f_58857_ = level;
    }

    public Level getLevel() { return level; }
    public Level m_58904_() { return getLevel(); }

    public BlockPos getBlockPos() { return worldPosition; }
    public BlockPos m_58899_() { return getBlockPos(); }

    public BlockState getBlockState() { return blockState; }
    public BlockState m_58900_() { return getBlockState(); }

    /** Called by the level when the block's state changes in place. */
    public void setBlockState(BlockState state) { this.blockState = state; }

    public boolean isRemoved() { return remove; }
    public boolean m_58901_() { return isRemoved(); }

    /**
     * Does nothing here, unlike Minecraft, which marks the chunk as needing a save and, when the
     * level is set, updates comparators next to the block.
     */
    public void setChanged() { }
    public void m_6596_() { setChanged(); }

    public void setRemoved() { m_7651_(); }
    public void m_7651_() {
        remove = true;
        invalidateCaps();
    }

    public void onLoad() { }
    public void onChunkUnloaded() { }
    public void invalidateCaps() {
        valid = false;
        listeners.forEach(Runnable::run);
    }

    protected void saveAdditional(CompoundTag tag) { m_183515_(tag); }
    protected void m_183515_(CompoundTag tag) { }

    public void load(CompoundTag tag) { m_142466_(tag); }
    public void m_142466_(CompoundTag tag) { }

    public final CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        return tag;
    }

    public CompoundTag getUpdateTag() { return new CompoundTag(); }

    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.getTag();
        if (tag != null) load(tag);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider provider : attached) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }
}
