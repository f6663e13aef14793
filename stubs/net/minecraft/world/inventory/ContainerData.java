// Stand-in for Minecraft's ContainerData. The mod implements it under either spelling
// (get/set/getCount or m_6413_/m_8050_/m_6499_), so each spelling defaults to the other.
package net.minecraft.world.inventory;

public interface ContainerData {
    default int get(int index) { return m_6413_(index); }
    default int m_6413_(int index) { return get(index); }

    default void set(int index, int value) { m_8050_(index, value); }
    default void m_8050_(int index, int value) { set(index, value); }

    default int getCount() { return m_6499_(); }
    default int m_6499_() { return getCount(); }
}
