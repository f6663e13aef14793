/*
 * Checks the client sounds of an active matter fabricator fed by an IC2 generator placed above it.
 * While scrap boosts it, two sounds play: a looping base sound and a boosted solo layer. Upgrades
 * in slots 3 to 5 set the loop's volume without stopping it. The boost layer ends when the scrap
 * runs out, all sound ends when no EU comes in, and removing the block silences it.
 */
package com.wellevia.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevia.mod.block.entity.MatterFabricatorBlockEntity;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandlerModifiable;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.OtherMods;

class MachineSoundTest {
    static final BlockPos POS = new BlockPos(0, 0, 0);

    static List<MachineSound> playing(Host host) {
        // Every playing sound is cast to MachineSound, so any other sound in the manager would
        // make the test throw.
        return host.minecraft.m_91106_().getPlaying().stream().map(MachineSound.class::cast).toList();
    }

    @Test
    void activeFabricatorLoopsItsSoundWithTheBoostLayerAtItsUpgradesVolume() {
        Host host = new Host();
        MatterFabricatorBlockEntity fab = (MatterFabricatorBlockEntity) host.place(POS, ModBlocks.MATTER_FABRICATOR.get());
        OtherMods.Ic2Generator gen = (OtherMods.Ic2Generator) host.place(POS.relative(Direction.UP), OtherMods.IC2_GENERATOR);
        // 7000 EU of output keeps the fabricator supplied, and setting it to 0 later is what idles
        // it.
        gen.output = 7000;
        IItemHandlerModifiable items = (IItemHandlerModifiable) fab.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        // Slot 0 takes the scrap that produces the boost layer.
        items.setStackInSlot(0, new ItemStack(OtherMods.item("ic2:scrap"), 10));
        host.tick(3);
        List<MachineSound> sounds = playing(host);
        assertEquals(2, sounds.size());
        assertEquals(ModSounds.MASSFAB_OPERATING.get(), sounds.get(0).getSound());
        assertEquals(ModSounds.MASSFAB_SOLO_OPERATING.get(), sounds.get(1).getSound());
        assertTrue(sounds.get(1).isBoosted() && sounds.get(0).isLooping());
        // With no upgrades in place the loop plays at full volume.
        assertEquals(1.0F, sounds.get(0).getVolume());

        // Two mufflers and one loudness upgrade are expected to halve the volume to 0.5.
        items.setStackInSlot(3, new ItemStack(OtherMods.item("ic2:upgrade_muffler"), 2));
        items.setStackInSlot(4, new ItemStack(OtherMods.item("ic2:upgrade_loudness"), 1));
        host.tick(1);
        assertEquals(0.5F, playing(host).get(0).getVolume());
        items.setStackInSlot(5, new ItemStack(OtherMods.item("ic2:upgrade_mute"), 1));
        host.tick(1);
        // A mute upgrade brings the volume to 0, yet both sounds stay in the playing list.
        assertEquals(0.0F, playing(host).get(0).getVolume());
        assertEquals(2, playing(host).size());

        // The scrap runs out: the boost layer stops, the loop goes on.
        items.setStackInSlot(0, ItemStack.EMPTY);
        host.tick(2);
        assertEquals(0, fab.scrapValue);
        // Only one sound is left, and it is the unboosted loop.
        assertEquals(List.of(false), playing(host).stream().map(MachineSound::isBoosted).toList());
        // Idle: no EU comes in.
        gen.output = 0;
        host.tick(2);
        // With no EU received the machine is idle and nothing plays.
        assertEquals(List.of(), playing(host));

        gen.output = 7000;
        host.tick(2);
        // Power comes back but there is no scrap, so only the base loop returns.
        assertEquals(1, playing(host).size());
        host.remove(POS);
        // Removing the block ends its sound within a tick.
        host.tick(1);
        assertEquals(List.of(), playing(host));
    }
}
