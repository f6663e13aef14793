// Stand-in for Minecraft's MultiPlayerGameMode: a menu button click reaches the server player's
// open menu, as the game's packet would carry it.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public void m_105208_(int containerId, int buttonId) {
        if (serverPlayer.containerMenu != null && serverPlayer.containerMenu.containerId == containerId
                && serverPlayer.containerMenu.stillValid(serverPlayer)) {
            serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId);
        }
    }
    public void handleInventoryButtonClick(int containerId, int buttonId) { m_105208_(containerId, buttonId); }
}
