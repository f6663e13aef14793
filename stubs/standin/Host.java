// Part of the stand-in host: one game, as an integrated server and its client. It has a server
// level and a client level that mirrors it, a player on each side, and runs game ticks: the
// server tick (ServerTickEvent START, block entities, IC2's energy net, END), the block changes
// sent to the client, the menu sync, then the client tick (block entities, sounds, the open screen). It places, uses and removes blocks
// and clicks in screens as a player would.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import ic2.api.energy.EnergyNet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class Host {
    public final Level server = new Level(false);
    public final Level client = new Level(true);
    public final ServerPlayer player = new ServerPlayer(server);
    public final Player clientPlayer = new Player(client);
    public final Minecraft minecraft;

    /** Loads the mod (once per run) and starts a new game with an empty world. */
    public Host() {
        ModLoader.load();
        EnergyNet.INSTANCE.clear();
        server.setClientCopy(client);
        minecraft = new Minecraft(client, clientPlayer, new MultiPlayerGameMode(player));
        moveTo(0.5, 0, 3.5, Direction.NORTH);
    }

    /** Puts both copies of the player at a position, facing a direction. */
    public void moveTo(double x, double y, double z, Direction facing) {
        for (Player p : new Player[] {player, clientPlayer}) {
            p.setPos(x, y, z);
            p.setFacing(facing);
        }
    }

    /** Places a block as the player does: the block decides its state from the placing context. */
    public BlockEntity place(BlockPos pos, Block block) {
        BlockState state = block.m_5573_(new BlockPlaceContext(player));
        server.setBlock(pos, state, 3);
        return server.getBlockEntity(pos);
    }

    public void remove(BlockPos pos) { server.removeBlock(pos, false); }

    /** Puts a stack in the player's selected hotbar slot (both copies). */
    public void hold(ItemStack stack) {
        player.getInventory().setItem(player.getInventory().selected, stack);
        clientPlayer.getInventory().setItem(clientPlayer.getInventory().selected, stack.copy());
    }

    /** Right-clicks a block with the held item: the Forge event, then Block.use on both sides. */
    public void use(BlockPos pos, Direction face) {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, face));
        BlockHitResult hit = new BlockHitResult();
        BlockState clientState = client.getBlockState(pos);
        clientState.getBlock().m_6227_(clientState, client, pos, clientPlayer, InteractionHand.MAIN_HAND, hit);
        BlockState state = server.getBlockState(pos);
        state.getBlock().m_6227_(state, server, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    public AbstractContainerMenu serverMenu() { return player.containerMenu; }

    public AbstractContainerMenu clientMenu() { return clientPlayer.containerMenu; }

    public Screen screen() { return minecraft.screen; }

    /** Runs game ticks. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            server.tickBlockEntities();
            EnergyNet.INSTANCE.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            server.sendChanges();
            syncMenu();
            client.tickBlockEntities();
            minecraft.m_91106_().tick();
            if (minecraft.screen != null) minecraft.screen.tick();
        }
    }

    /** The server's menu checks that it is still valid and sends its data (as 16-bit shorts, as the game does) and slots to the client's. */
    private void syncMenu() {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null) return;
        if (!menu.stillValid(player)) {
            menu.removed(player);
            player.containerMenu = null;
            clientPlayer.containerMenu = null;
            minecraft.setScreen(null);
            return;
        }
        AbstractContainerMenu copy = clientPlayer.containerMenu;
        if (copy == null) return;
        for (int i = 0; i < menu.getDataCount(); i++) copy.setData(i, (short) menu.getData(i));
        for (int i = 0; i < menu.slots.size() && i < copy.slots.size(); i++) {
            ItemStack stack = menu.slots.get(i).getItem();
            ItemStack there = copy.slots.get(i).getItem();
            if (stack.getCount() != there.getCount() || !ItemStack.isSameItemSameTags(stack, there)) copy.slots.get(i).set(stack.copy());
        }
    }

    /** Shift-clicks a slot of the open menu, repeating while the same item keeps moving, as the game does. */
    public ItemStack shiftClick(int slot) {
        AbstractContainerMenu menu = player.containerMenu;
        ItemStack moved = menu.quickMoveStack(player, slot);
        while (!moved.isEmpty() && moved.getItem() == menu.getSlot(slot).getItem().getItem()) {
            moved = menu.quickMoveStack(player, slot);
        }
        return moved;
    }

    /** Draws the open screen with the mouse at a position and returns what was drawn. */
    public java.util.List<Drawn.Draw> render(int mouseX, int mouseY) {
        Drawn.clear();
        minecraft.screen.render(new PoseStack(), mouseX, mouseY, 0);
        return Drawn.all();
    }

    /** Clicks the open screen at a position relative to its image's corner. */
    public boolean click(int x, int y) {
        int[] origin = origin();
        return minecraft.screen.mouseClicked(origin[0] + x, origin[1] + y, 0);
    }

    /** The top-left corner of the open container screen's image. */
    public int[] origin() {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) minecraft.screen;
        return new int[] {screen.getGuiLeft(), screen.getGuiTop()};
    }
}
