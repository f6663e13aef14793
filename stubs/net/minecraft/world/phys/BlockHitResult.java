// Stand-in for Minecraft's BlockHitResult: the mod only names the type.
package net.minecraft.world.phys;

public class BlockHitResult {
}
