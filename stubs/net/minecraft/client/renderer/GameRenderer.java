// Stand-in for Minecraft's GameRenderer, for its position-texture shader.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static ShaderInstance m_172817_() { return ShaderInstance.POSITION_TEX; }
    public static ShaderInstance getPositionTexShader() { return m_172817_(); }
}
