// Stand-in for Minecraft's Screen. The mod spells its fields both ways; the screen keeps both,
// and each readable hook (init, render, renderBackground) runs the runtime-named one.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import standin.Drawn;

public abstract class Screen extends GuiComponent {
    protected final Component title;
    protected final Component f_96539_;
    protected Minecraft minecraft, f_96541_;
    public int width, height, f_96543_, f_96544_;
    protected Font font, f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
        this.f_96539_ = title;
    }

    public Component getTitle() { return title; }

    public List<AbstractWidget> getWidgets() { return List.copyOf(widgets); }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = this.f_96541_ = minecraft;
        this.font = this.f_96547_ = minecraft.f_91062_;
        this.width = this.f_96543_ = width;
        this.height = this.f_96544_ = height;
        widgets.clear();
        init();
    }

    protected void init() { m_7856_(); }
    protected void m_7856_() { }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }
    protected <T extends AbstractWidget> T m_142416_(T widget) { return addRenderableWidget(widget); }

    public void render(PoseStack pose, int mouseX, int mouseY, float partialTick) { m_6305_(pose, mouseX, mouseY, partialTick); }
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.render(pose, mouseX, mouseY, partialTick);
    }

    public void renderBackground(PoseStack pose) { m_7333_(pose); }
    /**
     * One flat fill here, where the game draws a gradient over a loaded level or a dirt texture
     * without one.
     */
    public void m_7333_(PoseStack pose) { fill(pose, 0, 0, width, height, 0xC0101010); }

    public void m_96602_(PoseStack pose, Component text, int x, int y) {
        Drawn.add("tooltip", text.getString(), pose.transformX(x), pose.transformY(y), 0, 0, 0);
    }
    public void renderTooltip(PoseStack pose, Component text, int x, int y) { m_96602_(pose, text, x, y); }

    public void m_169388_(PoseStack pose, List<Component> lines, Optional<?> image, int x, int y) {
        String text = String.join("\n", lines.stream().map(Component::getString).toList());
        Drawn.add("tooltip", text, pose.transformX(x), pose.transformY(y), 0, 0, 0);
    }

    /**
     * Widgets are tried in the order they were added and the first that takes the click wins;
     * unlike the game, focus and dragging are not set.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets) {
            if (widget.mouseClicked(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    public void tick() { }
}
