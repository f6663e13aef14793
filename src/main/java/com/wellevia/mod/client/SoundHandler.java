/*
 * Static entry points that start, stop and query MachineSound instances, which are handed back to
 * callers typed as Object. Stopping marks the sound done and removes it from the sound manager.
 * Any object that isn't a MachineSound is ignored on stop and reads as not boosted.
 */
package com.wellevia.mod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SoundHandler {
    
    public static Object startMachineSound(BlockEntity blockEntity, SoundEvent soundEvent, boolean isBoosted) {
        MachineSound sound = new MachineSound(soundEvent, blockEntity, isBoosted);
        Minecraft.m_91087_().m_91106_().m_120367_(sound);
        return sound;
    }

    public static void stopMachineSound(Object soundObject) {
        if (soundObject instanceof MachineSound) {
            ((MachineSound) soundObject).stopPlaying();
            Minecraft.m_91087_().m_91106_().m_120399_((MachineSound) soundObject);
        }
    }

    public static boolean isBoosted(Object soundObject) {
        if (soundObject instanceof MachineSound) {
            return ((MachineSound) soundObject).isBoosted();
        }
        return false;
    }
}
