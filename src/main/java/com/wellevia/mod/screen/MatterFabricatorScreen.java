/*
 * Draws the matter fabricator window from the menu's synced values. A background pass paints the
 * frame, the UU-matter tank with a tinted fluid fill and a gauge overlay, and the slot
 * backgrounds. A label pass prints the energy percentage, the scrap amplifier and a tooltip for
 * the tank. Both passes read MatterFabricatorMenu getters, so what is shown follows the block
 * entity's container data.
 */
package com.wellevia.mod.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

public class MatterFabricatorScreen extends AbstractContainerScreen<MatterFabricatorMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("wellevia", "textures/gui/matter_fabricator.png");
    private static final ResourceLocation UPGRADE_OVERLAY = new ResourceLocation("wellevia", "textures/gui/upgrade_overlay.png");

    public MatterFabricatorScreen(MatterFabricatorMenu pMenu, Inventory pPlayerInventory, Component pTitle) {
        super(pMenu, pPlayerInventory, pTitle);
    }

    @Override
    protected void m_7286_(PoseStack pPoseStack, float pPartialTick, int pMouseX, int pMouseY) {
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, TEXTURE);
        RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        // Centers the f_97726_ by f_97727_ area within f_96543_ by f_96544_. All later draw
        // offsets in this method are relative to this corner.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        this.m_93228_(pPoseStack, x, y, 0, 0, this.f_97726_, this.f_97727_);

        // Draw the box around the fluid tank
        int tankBoxX = x + 96;
        int tankBoxY = y + 22;
        int tankBoxWidth = 20;
        int tankBoxHeight = 55;
        this.m_93228_(pPoseStack, tankBoxX, tankBoxY, 176, 0, tankBoxWidth, tankBoxHeight);

        // Render fluid in tank (centered in the UU-Matter tank box)
        int fluidAmount = this.f_97732_.getFluidAmount();
        if (fluidAmount > 0) {
            // The fill scales against a fixed 8000 and truncates: 4000 gives 0.5 * 47 = 23 pixels,
            // and any amount below 171 gives 0 and draws no fluid.
            int maxFluid = 8000;
            // Adjust fluid gauge position to match the tank box
            int gaugeX = x + 100;
            int gaugeY = y + 26;
            int gaugeWidth = 12;
            int gaugeHeight = 47;
            float fillPercentage = (float) fluidAmount / maxFluid;
            int fillHeight = (int) (fillPercentage * gaugeHeight);
            if (fillHeight > 0) {
                net.minecraftforge.fluids.FluidStack fluidStack = new net.minecraftforge.fluids.FluidStack(
                        com.wellevia.mod.registry.ModFluids.UU_MATTER_FLUID.get(),
                        fluidAmount
                );
                net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions clientFluidType =
                        net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions.of(fluidStack.getFluid());
                net.minecraft.resources.ResourceLocation fluidTexture = clientFluidType.getStillTexture(fluidStack);
                if (fluidTexture != null) {
                    TextureAtlasSprite sprite = Minecraft.m_91087_()
                            .m_91258_(InventoryMenu.f_39692_)
                            .apply(fluidTexture);
                    int color = clientFluidType.getTintColor(fluidStack);
                    RenderSystem.m_157427_(GameRenderer::m_172817_);
                    // Unpacks the tint as ARGB, with bits 16-23 red, 8-15 green, 0-7 blue and
                    // 24-31 alpha, each scaled to the range 0-1.
                    RenderSystem.m_157429_(
                            ((color >> 16) & 0xFF) / 255f,
                            ((color >> 8) & 0xFF) / 255f,
                            (color & 0xFF) / 255f,
                            ((color >> 24) & 0xFF) / 255f
                    );
                    RenderSystem.m_157456_(0, InventoryMenu.f_39692_);
                    int drawY = gaugeY + gaugeHeight - fillHeight;
                    int textureSize = 16;
                    // Tiles the sprite in 16-pixel pieces from the bottom up, with any partial
                    // piece on top. The 12-wide gauge needs one column; for fillHeight 23, j=0
                    // draws 16 rows at drawY + 7 and j=16 draws the remaining 7 at drawY.
                    for (int i = 0; i < gaugeWidth; i += textureSize) {
                        for (int j = 0; j < fillHeight; j += textureSize) {
                            int drawWidth = Math.min(gaugeWidth - i, textureSize);
                            int drawHeight = Math.min(fillHeight - j, textureSize);
                            int drawX = gaugeX + i;
                            int drawYPos = drawY + fillHeight - j - drawHeight;
                            m_93200_(pPoseStack, drawX, drawYPos, 0, drawWidth, drawHeight, sprite);
                        }
                    }
                    // Resets the tint so later draws are not colored by the fluid.
                    RenderSystem.m_157429_(1f, 1f, 1f, 1f);
                }
            }
        }
        // Re-binds the GUI texture after the fluid pass, then draws the region at (176, 55) over
        // the fill, on the same 12x47 rectangle as the gauge.
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        RenderSystem.m_157456_(0, TEXTURE);
        this.m_93228_(pPoseStack, x + 100, y + 26, 176, 55, 12, 47);
        // Draw slot backgrounds for upgrades
        RenderSystem.m_157456_(0, UPGRADE_OVERLAY);
        RenderSystem.m_69478_();
        m_93133_(pPoseStack, x + 152, y + 8, 0.0F, 0.0F, 16, 16, 16, 16);
        m_93133_(pPoseStack, x + 152, y + 26, 0.0F, 0.0F, 16, 16, 16, 16);
        m_93133_(pPoseStack, x + 152, y + 44, 0.0F, 0.0F, 16, 16, 16, 16);
        m_93133_(pPoseStack, x + 152, y + 62, 0.0F, 0.0F, 16, 16, 16, 16);
        // Draw slot background for scrap input slot
        RenderSystem.m_157456_(0, new ResourceLocation("ic2", "textures/misc/gui/scrap.png"));
        m_93133_(pPoseStack, x + 72, y + 40, 0.0F, 0.0F, 16, 16, 16, 16);
        RenderSystem.m_69461_();
    }

    @Override
    protected void m_7027_(PoseStack pPoseStack, int pMouseX, int pMouseY) {
        super.m_7027_(pPoseStack, pMouseX, pMouseY);
        // Energy is divided by maxEnergy in float and scaled to a percentage, so 250000 of 1000000
        // prints 25.0 with one decimal.
        int energy = this.f_97732_.getEnergy();
        int maxEnergy = this.f_97732_.getMaxEnergy();
        // Show the energy charge percentage
        float percent = (float)energy / maxEnergy * 100.0f;
        // The clamp caps the display at 100.0 when energy is above getMaxEnergy.
        if (percent > 100.0f) percent = 100.0f;
        Component progressText = Component.m_237110_("gui.wellevia.progress", String.format("%.1f", percent));
        this.f_96547_.m_92883_(pPoseStack, progressText.getString(), 8f, 20f, 4210752);
        // Display amplifier when scrap is present
        int scrap = this.f_97732_.getScrapValue();
        // The amplifier line appears only when the scrap value is positive.
        if (scrap > 0) {
            String amp = Component.m_237110_("gui.wellevia.amplifier", scrap).getString();
            this.f_96547_.m_92883_(pPoseStack, amp, 8f, 31f, 4210752);
        }
        // Tooltip for the UU-matter bar
        int x = this.f_97735_;
        int y = this.f_97736_;
        // The hit test uses inclusive bounds over the gauge rectangle, so it covers 13 by 48
        // pixels. The tooltip position subtracts the same x and y used for the test.
        if (pMouseX >= x + 100 && pMouseX <= x + 100 + 12 && pMouseY >= y + 26 && pMouseY <= y + 26 + 47) {
            int fluidAmount = this.f_97732_.getFluidAmount();
            this.m_96602_(pPoseStack, Component.m_237110_("gui.wellevia.uu_capacity_fabricator", fluidAmount), pMouseX - x, pMouseY - y);
        }
    }

    @Override
    public void m_6305_(PoseStack pPoseStack, int mouseX, int mouseY, float delta) {
        // m_7333_ is called before the superclass m_6305_ and m_7025_ after it, both with the same
        // pose stack and mouse position.
        this.m_7333_(pPoseStack);
        super.m_6305_(pPoseStack, mouseX, mouseY, delta);
        this.m_7025_(pPoseStack, mouseX, mouseY);
    }
}
