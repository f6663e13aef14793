// Stand-in for Minecraft's ItemRenderer: item icons are recorded by item id and position.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemStack;
import standin.Drawn;

public class ItemRenderer {
    public void m_115203_(ItemStack stack, int x, int y) {
        PoseStack pose = RenderSystem.getModelViewStack();
        Drawn.add("item", stack.getItem().toString(), pose.transformX(x), pose.transformY(y), 16, 16, stack.getCount());
    }
}
