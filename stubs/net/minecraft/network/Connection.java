// Stand-in for Minecraft's Connection: the stand-in host hands packets over directly.
package net.minecraft.network;

public class Connection {
}
