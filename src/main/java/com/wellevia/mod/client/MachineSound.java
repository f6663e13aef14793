/*
 * Looping block-category sound placed at the centre of a block entity's position. Each tick it
 * stops once the block entity reports m_58901_ or stopPlaying was called. Otherwise it sets its
 * volume by machine type: a MatterFabricatorBlockEntity's volume multiplier, or full volume for a
 * ReplicatorBlockEntity. The boosted flag is only stored and read back.
 */
package com.wellevia.mod.client;

import com.wellevia.mod.block.entity.MatterFabricatorBlockEntity;
import com.wellevia.mod.block.entity.ReplicatorBlockEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MachineSound extends AbstractTickableSoundInstance {
    private final BlockEntity blockEntity;
    private final boolean isBoosted;
    private boolean done = false;

    public MachineSound(SoundEvent soundEvent, BlockEntity blockEntity, boolean isBoosted) {
        super(soundEvent, SoundSource.BLOCKS, RandomSource.m_216327_());
        this.blockEntity = blockEntity;
        this.isBoosted = isBoosted;
        
        BlockPos pos = blockEntity.m_58899_();
        // Each coordinate gets 0.5 added, for example 10 becomes 10.5, which puts the sound in the
        // middle of the block.
        this.f_119575_ = pos.m_123341_() + 0.5;
        this.f_119576_ = pos.m_123342_() + 0.5;
        this.f_119577_ = pos.m_123343_() + 0.5;
        this.f_119578_ = true; // Looping
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F; // Adjusted each tick
        this.f_119574_ = 1.0F; // No pitch variance
    }

    public boolean isBoosted() {
        return isBoosted;
    }

    public void stopPlaying() {
        this.done = true;
    }

    @Override
    public void m_7788_() {
        // done is set through SoundHandler.stopMachineSound, so the sound also ends while its
        // block entity remains.
        if (blockEntity.m_58901_() || done) {
            this.m_119609_(); // Stop sound
        } else {
            if (blockEntity instanceof MatterFabricatorBlockEntity fab) {
                float mult = fab.getVolumeMultiplier();
                if (mult == 0.0F) {
                    this.f_119573_ = 0.0F;
                } else {
                    this.f_119573_ = 1.0F * mult; // Default volume, scaled by multiplier
                }
            } else if (blockEntity instanceof ReplicatorBlockEntity) {
                this.f_119573_ = 1.0F; // Replicator always plays at full volume
            }
        }
    }

    @Override
    public boolean m_7784_() {
        return true;
    }
}
