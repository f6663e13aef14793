// Stand-in for Minecraft's GuiComponent: fills and texture blits are recorded with the bound
// texture.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import standin.Drawn;

public abstract class GuiComponent {
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int color) {
        Drawn.add("fill", null, pose.transformX(x1), pose.transformY(y1), x2 - x1, y2 - y1, color);
    }
    public static void fill(PoseStack pose, int x1, int y1, int x2, int y2, int color) { m_93172_(pose, x1, y1, x2, y2, color); }

    private static void record(PoseStack pose, String texture, int x, int y, int w, int h) {
        Drawn.add("blit", texture, pose.transformX(x), pose.transformY(y), w, h, 0);
    }

    /**
     * The u, v and texture-size arguments are ignored; only the bound texture and the screen
     * rectangle are recorded, where the game draws that region of the texture.
     */
    public static void m_93133_(PoseStack pose, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        record(pose, String.valueOf(RenderSystem.getShaderTexture()), x, y, w, h);
    }
    public static void blit(PoseStack pose, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        m_93133_(pose, x, y, u, v, w, h, texW, texH);
    }

    public static void m_93200_(PoseStack pose, int x, int y, int blitOffset, int w, int h, TextureAtlasSprite sprite) {
        record(pose, String.valueOf(sprite.getName()), x, y, w, h);
    }

    public void m_93228_(PoseStack pose, int x, int y, int u, int v, int w, int h) {
        record(pose, String.valueOf(RenderSystem.getShaderTexture()), x, y, w, h);
    }
    public void blit(PoseStack pose, int x, int y, int u, int v, int w, int h) { m_93228_(pose, x, y, u, v, w, h); }
}
