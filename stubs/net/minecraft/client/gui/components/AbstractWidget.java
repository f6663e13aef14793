// Stand-in for Minecraft's AbstractWidget: a rectangle that can be hovered and clicked. The mod
// spells its fields both ways; the widget keeps both, and renderButton runs m_6303_.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget extends GuiComponent {
    public int x, y, width, height;
    public int f_93620_, f_93621_, f_93618_, f_93619_;
    public boolean visible = true;
    protected boolean isHovered;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = this.f_93620_ = x;
        this.y = this.f_93621_ = y;
        this.width = this.f_93618_ = width;
        this.height = this.f_93619_ = height;
    }

    public void render(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderButton(pose, mouseX, mouseY, partialTick);
    }

    public void renderButton(PoseStack pose, int mouseX, int mouseY, float partialTick) { m_6303_(pose, mouseX, mouseY, partialTick); }
    /**
     * Only a grey rectangle is recorded here, where the game draws the button texture and its
     * message.
     */
    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        fill(pose, x, y, x + width, y + height, 0xFF555555);
    }

    public boolean isHoveredOrFocused() { return isHovered; }
    public boolean m_198029_() { return isHoveredOrFocused(); }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The widget is not checked for being active and no click sound plays, unlike the game's
        // widget.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) { }
}
