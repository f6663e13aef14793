// Stand-in for Minecraft's AbstractContainerScreen: centres the image, draws the background, the
// widgets, the slots' items and the labels (translated to the image's corner) and the hovered
// slot's tooltip. Fields are kept under both spellings; a size set under either in the
// constructor counts. renderBg runs m_7286_ and renderLabels runs m_7027_.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176, imageHeight = 166, f_97726_ = 176, f_97727_ = 166;
    protected int titleLabelX = 8, titleLabelY = 6, f_97728_ = 8, f_97729_ = 6;
    protected int leftPos, topPos, f_97735_, f_97736_;
    protected final T menu;
    protected final T f_97732_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.f_97732_ = menu;
    }

    public T getMenu() { return menu; }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    @Override
    protected void init() {
        imageWidth = f_97726_ = f_97726_ != 176 ? f_97726_ : imageWidth;
        imageHeight = f_97727_ = f_97727_ != 166 ? f_97727_ : imageHeight;
        leftPos = f_97735_ = (width - imageWidth) / 2;
        topPos = f_97736_ = (height - imageHeight) / 2;
        super.init();
    }

    public void containerTick() { }

    @Override
    public void tick() { containerTick(); }

    protected void renderBg(PoseStack pose, float partialTick, int mouseX, int mouseY) { m_7286_(pose, partialTick, mouseX, mouseY); }
    protected void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY) { }

    protected void renderLabels(PoseStack pose, int mouseX, int mouseY) { m_7027_(pose, mouseX, mouseY); }
    /**
     * Only the title is drawn here, where the game's renderLabels also draws the player
     * inventory's title.
     */
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        font.draw(pose, title, titleLabelX, titleLabelY, 0x404040);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        renderBg(pose, partialTick, mouseX, mouseY);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        PoseStack modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();
        modelView.m_85837_(leftPos, topPos, 0);
        for (Slot slot : menu.slots) {
            // Only slot items are drawn; the game also draws the hovered slot's highlight and the
            // stack carried on the cursor.
            if (slot.hasItem()) minecraft.m_91291_().m_115203_(slot.getItem(), slot.x, slot.y);
        }
        pose.m_85836_();
        pose.m_85837_(leftPos, topPos, 0);
        renderLabels(pose, mouseX, mouseY);
        pose.m_85849_();
        modelView.m_85849_();
    }

    /** The slot under the mouse, or null. */
    protected Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos, y = mouseY - topPos;
            if (x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17) return slot;
        }
        return null;
    }

    protected void m_7025_(PoseStack pose, int mouseX, int mouseY) {
        Slot hovered = getHoveredSlot(mouseX, mouseY);
        if (hovered == null || !hovered.hasItem()) return;
        ItemStack stack = hovered.getItem();
        List<Component> lines = new ArrayList<>();
        // The first line comes from the item's description id, so a renamed stack shows its plain
        // name, unlike the game's stack tooltip.
        lines.add(Component.translatable(stack.getItem().m_5524_()));
        stack.getItem().m_7373_(stack, minecraft.level, lines, TooltipFlag.NORMAL);
        m_169388_(pose, lines, Optional.empty(), mouseX, mouseY);
    }
    protected void renderTooltip(PoseStack pose, int mouseX, int mouseY) { m_7025_(pose, mouseX, mouseY); }
}
