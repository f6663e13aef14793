// Stand-in for Forge's AttachCapabilitiesEvent: posted when an object is made, it gathers the
// capability providers that other mods add to it and the listeners run when its capabilities are
// invalidated.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();

    public AttachCapabilitiesEvent(T object) {
        this.object = object;
    }

    public T getObject() { return object; }

    public void addCapability(ResourceLocation key, ICapabilityProvider provider) {
        if (caps.containsKey(key)) throw new IllegalStateException("Duplicate Capability Key: " + key + " " + provider);
        caps.put(key, provider);
    }

    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() { return caps; }

    public void addListener(Runnable listener) { listeners.add(listener); }

    public List<Runnable> getListeners() { return listeners; }
}
