package com.wellevia.mod.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound event registration
 */
public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "wellevia");

    /**
     * The name is both the registry id and the sound's location under wellevia, so resource
     * references must use the same string.
     */
    public static final RegistryObject<SoundEvent> MASSFAB_OPERATING = registerSoundEvent("machine_massfab_operating");
    public static final RegistryObject<SoundEvent> MASSFAB_SOLO_OPERATING = registerSoundEvent("machine_massfab_solo_operating");

    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        return SOUND_EVENTS.register(name, () -> new SoundEvent(new ResourceLocation("wellevia", name)));
    }

    /**
     * Must be called with the mod event bus, or these sounds never register.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
