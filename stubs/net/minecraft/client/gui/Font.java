// Stand-in for Minecraft's Font: text is recorded where the pose puts it, 6 pixels a character.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import standin.Drawn;

public class Font {
    public final int lineHeight = 9;

    /**
     * Every character counts as 6 pixels here, where the game's font measures each glyph.
     */
    public int width(String text) { return text.length() * 6; }

    public int m_92883_(PoseStack pose, String text, float x, float y, int color) {
        Drawn.add("text", text, pose.transformX(x), pose.transformY(y), width(text), lineHeight, color);
        return (int) x + width(text);
    }
    public int draw(PoseStack pose, String text, float x, float y, int color) { return m_92883_(pose, text, x, y, color); }

    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) { return m_92883_(pose, text.getString(), x, y, color); }
    public int draw(PoseStack pose, Component text, float x, float y, int color) { return m_92889_(pose, text, x, y, color); }
}
