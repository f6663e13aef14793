// Stand-in for Minecraft's SoundInstance.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    default boolean m_7784_() { return false; }
}
