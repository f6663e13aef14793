// Stand-in for Minecraft's Registry type, only as the type parameter of a registry's ResourceKey.
package net.minecraft.core;

public interface Registry<T> {
}
