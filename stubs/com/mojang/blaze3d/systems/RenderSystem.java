// Stand-in for Mojang's RenderSystem: keeps the shader, colour and texture state that draws read;
// nothing is rendered.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final float[] COLOR = {1, 1, 1, 1};
    private static ResourceLocation texture;
    private static PoseStack modelView = new PoseStack();

    /**
     * This stub only calls the supplier, whereas Mojang's RenderSystem keeps the returned shader
     * as the current one.
     */
    public static void m_157427_(Supplier<ShaderInstance> shader) { shader.get(); }
    public static void setShader(Supplier<ShaderInstance> shader) { m_157427_(shader); }

    public static void m_157429_(float r, float g, float b, float a) {
        COLOR[0] = r; COLOR[1] = g; COLOR[2] = b; COLOR[3] = a;
    }
    public static void setShaderColor(float r, float g, float b, float a) { m_157429_(r, g, b, a); }

    public static float[] getShaderColor() { return COLOR.clone(); }

    public static void m_157456_(int unit, ResourceLocation location) { texture = location; }
    public static void setShaderTexture(int unit, ResourceLocation location) { m_157456_(unit, location); }

    public static ResourceLocation getShaderTexture() { return texture; }

    /**
     * Blend calls do nothing here, while Mojang's RenderSystem switches GL blending.
     */
    public static void m_69478_() { }
    public static void enableBlend() { m_69478_(); }
    public static void m_69461_() { }
    public static void disableBlend() { m_69461_(); }

    public static PoseStack getModelViewStack() { return modelView; }
}
