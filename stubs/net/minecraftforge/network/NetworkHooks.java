// Stand-in for Forge's NetworkHooks.openScreen: opens the server menu, sends the block position
// to the client, which builds its menu from the menu type and opens the screen bound to it.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int nextContainerId = 1;

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int id = nextContainerId++;
        AbstractContainerMenu serverMenu = provider.m_7208_(id, player.getInventory(), player);
        player.containerMenu = serverMenu;
        FriendlyByteBuf buf = new FriendlyByteBuf().writeBlockPos(pos);
        Minecraft client = Minecraft.getInstance();
        Player clientPlayer = client.player;
        AbstractContainerMenu clientMenu = serverMenu.getType().create(id, clientPlayer.getInventory(), buf);
        clientPlayer.containerMenu = clientMenu;
        Component title = provider.m_5446_();
        client.setScreen(MenuScreens.create(clientMenu, clientPlayer.getInventory(), title));
    }
}
