// Stand-in for Minecraft's ChatFormatting colours.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, RED, YELLOW, WHITE;
}
