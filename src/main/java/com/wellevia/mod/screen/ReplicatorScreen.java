/*
 * Draws the replicator menu's client view and sends its button presses. Panel, tank and energy
 * artwork come from one texture. The UU fluid is tiled into the tank by its synced amount against
 * 16,000, and the energy bar is scaled against the menu's upgrade-dependent maximum. The label
 * pass shows the target item with a yellow, red or green status line, the green one estimating EU
 * from overclocker upgrades, then highlights the active run mode and adds hover tooltips. Five
 * invisible buttons send ids 0–4, which the menu turns into pattern and run-mode calls.
 */
package com.wellevia.mod.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class ReplicatorScreen extends AbstractContainerScreen<ReplicatorMenu> {
    /**
     * The panel occupies 176×184 from the origin. The tank frame is cut from (176,15), its glass
     * overlay from (176,70) and the energy bar from column 176, rows 0–13.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("wellevia", "textures/gui/replicator.png");

    public ReplicatorScreen(ReplicatorMenu pMenu, Inventory pPlayerInventory, Component pTitle) {
        super(pMenu, pPlayerInventory, pTitle);
        // 176×184 matches the panel region of the texture and is used for centering.
        this.f_97726_ = 176;
        this.f_97727_ = 184;
    }

    /**
     * Empty-label button whose drawing is overridden, so the click area sits over artwork in the
     * background texture and shows only a translucent box while m_198029_ is true.
     */
    class InvisibleButton extends Button {
        public InvisibleButton(int x, int y, int width, int height, net.minecraft.client.gui.components.Button.OnPress onPress) {
            super(x, y, width, height, net.minecraft.network.chat.Component.m_237119_(), onPress);
        }
        @Override
        public void m_6303_(PoseStack pPoseStack, int pMouseX, int pMouseY, float pPartialTick) {
            if (this.m_198029_()) {
                // Render a translucent white overlay (R=255, G=255, B=255, Alpha=0x50)
                GuiComponent.m_93172_(pPoseStack, this.f_93620_, this.f_93621_, this.f_93620_ + this.f_93618_, this.f_93621_ + this.f_93619_, 0x50FFFFFF);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centers the panel; a 427-pixel-wide window gives x = (427 − 176) / 2 = 125.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        // Rectangles line up with the previous and next pattern arrows and the stop, single and
        // continuous buttons. Each sends its id, 0 to 4, which the menu maps to the same actions
        // in that order; the hover tooltips below test the same areas.
        this.m_142416_(new InvisibleButton(x + 80, y + 16, 9, 18, b -> this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0)));
        this.m_142416_(new InvisibleButton(x + 109, y + 16, 9, 18, b -> this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 1)));
        this.m_142416_(new InvisibleButton(x + 75, y + 82, 16, 16, b -> this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 2)));
        this.m_142416_(new InvisibleButton(x + 92, y + 82, 16, 16, b -> this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 3)));
        this.m_142416_(new InvisibleButton(x + 109, y + 82, 16, 16, b -> this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 4)));
    }

    @Override
    protected void m_7286_(PoseStack pPoseStack, float pPartialTick, int pMouseX, int pMouseY) {
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1, 1, 1, 1);
        RenderSystem.m_157456_(0, TEXTURE);
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        this.m_93228_(pPoseStack, x, y, 0, 0, this.f_97726_, this.f_97727_);

        // 1) Draw the fluid tank frame (20x55)
        this.m_93228_(pPoseStack, x + 27, y + 30, 176, 15, 20, 55);
        
        // 2) Draw the UU fluid (inner 12x47)
        int fluidAmount = this.f_97732_.getFluidAmount();
        // Height is truncated: 8,000 of 16,000 gives 23.5, drawn as 23 pixels. Any amount below
        // 341 scales to 0, so no fluid is drawn.
        if (fluidAmount > 0) {
            int maxFluid = 16000;
            int tankX = x + 31; // 27 + 4
            int tankY = y + 34; // 30 + 4
            int tankWidth = 12;
            int tankHeight = 47;
            
            int scaledHeight = (int) (((float) fluidAmount / maxFluid) * tankHeight);
            if (scaledHeight > 0) {
                net.minecraftforge.fluids.FluidStack fluid = new net.minecraftforge.fluids.FluidStack(com.wellevia.mod.registry.ModFluids.UU_MATTER_FLUID.get(), fluidAmount);
                net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions props = net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions.of(fluid.getFluid());
                net.minecraft.resources.ResourceLocation still = props.getStillTexture(fluid);
                
                if (still != null) {
                    // The sprite comes from the atlas named by InventoryMenu.f_39692_, which is
                    // also bound below, so the sprite's UVs refer to the bound texture.
                    net.minecraft.client.renderer.texture.TextureAtlasSprite sprite = net.minecraft.client.Minecraft.m_91087_().m_91258_(net.minecraft.world.inventory.InventoryMenu.f_39692_).apply(still);
                    int color = props.getTintColor(fluid);
                    RenderSystem.m_157427_(GameRenderer::m_172817_);
                    // Tint is ARGB: 0xFF8040C0 gives red 0.50, green 0.25, blue 0.75 and alpha 1.0
                    // from the top byte.
                    RenderSystem.m_157429_(
                        ((color >> 16) & 0xFF) / 255.0f,
                        ((color >> 8) & 0xFF) / 255.0f,
                        (color & 0xFF) / 255.0f,
                        ((color >> 24) & 0xFF) / 255.0f
                    );
                    RenderSystem.m_157456_(0, net.minecraft.world.inventory.InventoryMenu.f_39692_);
                    
                    // Tile the fluid texture in 16x16 pieces from the bottom up
                    int startY = tankY + tankHeight - scaledHeight;
                    // The tank is 12 wide, so there is a single column and rows stack upward from
                    // the bottom. With 23 pixels, the first piece is 16 tall and ends at the tank
                    // floor, and the second is 7 tall on top of it.
                    for (int i = 0; i < tankWidth; i += 16) {
                        for (int j = 0; j < scaledHeight; j += 16) {
                            int drawWidth = Math.min(tankWidth - i, 16);
                            int drawHeight = Math.min(scaledHeight - j, 16);
                            int drawX = tankX + i;
                            int drawY = startY + scaledHeight - j - drawHeight;
                            m_93200_(pPoseStack, drawX, drawY, 0, drawWidth, drawHeight, sprite);
                        }
                    }
                    // Reset so later draws are not tinted.
                    RenderSystem.m_157429_(1, 1, 1, 1);
                }
            }
        }

        // Lay the tank overlay over the fluid (12x47)
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        // The fluid branch changed the color and bound texture, so both are restored before the
        // glass overlay goes on top.
        RenderSystem.m_157429_(1, 1, 1, 1);
        RenderSystem.m_157456_(0, TEXTURE);
        this.m_93228_(pPoseStack, x + 31, y + 34, 176, 70, 12, 47);
        
        // 3) Draw the energy bar
        int energy = this.f_97732_.getEnergy();
        // Fills up to 14 pixels from the bottom, using the matching lower part of the sprite:
        // 1,000,000 of 2,000,000 gives 7 pixels drawn at y+90 from texture row 7. Energy at zero
        // or below draws nothing.
        if (energy > 0) {
            int maxEnergy = this.f_97732_.getMaxEnergy();
            int scaledHeight = (int) (((float) energy / maxEnergy) * 14.0f);
            if (scaledHeight > 0) {
                this.m_93228_(pPoseStack, x + 132, y + 83 + 14 - scaledHeight, 176, 14 - scaledHeight, 14, scaledHeight);
            }
        }

        // 3.5) Draw the upgrade slot icons at their exact GUI positions
        net.minecraft.resources.ResourceLocation upgradeOverlay = new net.minecraft.resources.ResourceLocation("wellevia", "textures/gui/upgrade_overlay.png");
        // Icons sit on the four upgrade slots and the slot below them, at the positions the menu
        // gives handler slots 4–8, each drawn as a whole 16×16 texture.
        RenderSystem.m_157456_(0, upgradeOverlay);
        RenderSystem.m_69478_();
        m_93133_(pPoseStack, x + 152, y + 8, 0, 0, 16, 16, 16, 16);
        m_93133_(pPoseStack, x + 152, y + 26, 0, 0, 16, 16, 16, 16);
        m_93133_(pPoseStack, x + 152, y + 44, 0, 0, 16, 16, 16, 16);
        m_93133_(pPoseStack, x + 152, y + 62, 0, 0, 16, 16, 16, 16);
        
        net.minecraft.resources.ResourceLocation dischargeOverlay = new net.minecraft.resources.ResourceLocation("ic2", "textures/misc/gui/discharge.png");
        RenderSystem.m_157456_(0, dischargeOverlay);
        m_93133_(pPoseStack, x + 152, y + 83, 0, 0, 16, 16, 16, 16);
        RenderSystem.m_69461_();

    }

    @Override
    protected void m_7027_(PoseStack pPoseStack, int pMouseX, int pMouseY) {
        if (this.f_96547_ != null) {
            // Title in dark grey, skipped while the font field is null.
            this.f_96547_.m_92889_(pPoseStack, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040);
        }

        // 1) Draw the target item's icon and print the production status
        int itemId = this.f_97732_.getItemId();
        // A positive item id selects a target; zero or below shows the waiting text in the else
        // branch.
        if (itemId > 0) {
            net.minecraft.world.item.Item item = net.minecraft.world.item.Item.m_41445_(itemId);
            if (item != null) {
                net.minecraft.world.item.ItemStack containerStack = new net.minecraft.world.item.ItemStack(item);
                // Drawn at handler slot 2's position, the same square the hover check below tests.
                this.f_96541_.m_91291_().m_115203_(containerStack, 91, 17);
                
                pPoseStack.m_85836_();
                // Text is drawn at 0.75 scale inside the push/pop, so 69.333336 and 54.666668 are
                // 52 / 0.75 and 41 / 0.75 and land at (52, 41) in panel coordinates. Drawing after
                // the pop is unscaled.
                pPoseStack.m_85841_(0.75f, 0.75f, 0.75f);
                
                net.minecraft.client.gui.Font f = this.f_96547_ != null ? this.f_96547_ : this.f_96541_.f_91062_;
                if (f != null) {
                    int runMode = this.f_97732_.getRunMode();
                    // Menu index 39 is handler slot 3, the stack at (91, 59). It counts as blocked
                    // when it holds a different item or is already at its max stack size.
                    net.minecraft.world.item.ItemStack outputStack = this.f_97732_.m_38853_(39).m_7993_();
                    boolean noSpace = false;
                    if (!outputStack.m_41619_()) {
                        if (outputStack.m_41720_() != item || outputStack.m_41613_() >= outputStack.m_41741_()) {
                            noSpace = true;
                        }
                    }
                    
                    // Run mode 0 wins over a blocked output, so a stopped machine always shows the
                    // yellow waiting text.
                    if (runMode == 0) {
                        f.m_92883_(pPoseStack, net.minecraft.network.chat.Component.m_237115_("gui.wellevia.waiting_dots").getString(), 69.333336f, 54.666668f, 0xFFFFFF00);
                    } else if (noSpace) {
                        f.m_92883_(pPoseStack, net.minecraft.network.chat.Component.m_237115_("gui.wellevia.error_space").getString(), 69.333336f, 54.666668f, 0xFFFF0000);
                    } else {
                        int progress = this.f_97732_.getProgress();
                        int uuCost = this.f_97732_.getUUCost();
                        // Truncated percentage: progress 3 of cost 8 gives 37, and a cost of 0
                        // shows 0.
                        int percentage = uuCost > 0 ? (int) (((float) progress / uuCost) * 100) : 0;

                        // Take the base EU and work out the total EU with overclockers
                        int euCost = this.f_97732_.getEUCost();
                        // A missing EU cost falls back to 512 per UU, so a cost of 10 gives 5,120.
                        if (euCost <= 0) euCost = uuCost * 512;

                        int overclockers = getUpgradeCount("ic2:upgrade_overclocker");
                        int quantums = getUpgradeCount("ic2:upgrade_quantum_overclocker");
                        // Each quantum overclocker counts as three normal ones.
                        int totalOverclockers = overclockers + quantums * 3;

                        // Cost grows 12% per overclocker, capped so the product cannot exceed
                        // Integer.MAX_VALUE. Example: 5,120 EU with 2 overclockers and 1 quantum
                        // gives 1.12^5 ≈ 1.7623, and 5,120 × 1.7623 rounds to 9,023, shown as
                        // 9.0k. With a cost of 0 the cap is infinite and the result is 0.
                        double energyFactor = Math.pow(1.12, totalOverclockers);
                        double maxFactor = (double) Integer.MAX_VALUE / euCost;
                        double actualEnergyFactor = Math.min(energyFactor, maxFactor);

                        int adjustedTotalEu = (int) Math.round(euCost * actualEnergyFactor);
                        // Math.round returns a long; if the int cast comes out negative,
                        // Integer.MAX_VALUE is shown instead.
                        if (adjustedTotalEu < 0) adjustedTotalEu = Integer.MAX_VALUE;

                        int virtualEU = this.f_97732_.getVirtualEnergy();
                        // Synced virtual energy is shown against the adjusted total.
                        String euStr = formatEnergy(virtualEU) + "/" + formatEnergy(adjustedTotalEu);

                        f.m_92883_(pPoseStack, "UU:" + percentage + "%  EU:" + euStr + " >>", 69.333336f, 54.666668f, 0xFF00FF00);
                    }
                }
                
                pPoseStack.m_85849_();
                
                // 2) Draw the hover tooltip
                if (pMouseX >= this.f_97735_ + 91 && pMouseX <= this.f_97735_ + 107 && pMouseY >= this.f_97736_ + 17 && pMouseY <= this.f_97736_ + 33) {
                    net.minecraft.client.gui.GuiComponent.m_93172_(pPoseStack, 91, 17, 107, 33, 0x80FFFFFF);
                    java.util.List<net.minecraft.network.chat.Component> tooltip = new java.util.ArrayList<>();
                    tooltip.add(net.minecraft.network.chat.Component.m_237115_(item.m_5524_()));
                    int uuCost = this.f_97732_.getUUCost();
                    int euCost = this.f_97732_.getEUCost();
                    if (euCost <= 0) euCost = uuCost * 512;
                    tooltip.add(net.minecraft.network.chat.Component.m_237110_("gui.wellevia.uu_value", uuCost).m_130940_(net.minecraft.ChatFormatting.GRAY));
                    tooltip.add(net.minecraft.network.chat.Component.m_237110_("gui.wellevia.eu_value", formatEnergy(euCost)).m_130940_(net.minecraft.ChatFormatting.GRAY));
                    this.m_169388_(pPoseStack, tooltip, java.util.Optional.empty(), pMouseX - this.f_97735_, pMouseY - this.f_97736_);
                }
            }
        } else {
            net.minecraft.client.gui.Font f = this.f_96547_ != null ? this.f_96547_ : this.f_96541_.f_91062_;
            if (f != null) {
                pPoseStack.m_85836_();
                pPoseStack.m_85841_(0.75f, 0.75f, 0.75f);
                f.m_92883_(pPoseStack, net.minecraft.network.chat.Component.m_237115_("gui.wellevia.waiting_dots").getString(), 69.333336f, 54.666668f, 0xFFFFFF00);
                pPoseStack.m_85849_();
            }
        }

        // Highlight the selected mode button
        int runMode = this.f_97732_.getRunMode();
        // Modes 0, 1 and 2 tint the stop, single and continuous buttons; any other value leaves
        // all three plain.
        if (runMode == 0) {
            net.minecraft.client.gui.GuiComponent.m_93172_(pPoseStack, 75, 82, 91, 98, 0x40FF0000); // Stop (Red)
        } else if (runMode == 1) {
            net.minecraft.client.gui.GuiComponent.m_93172_(pPoseStack, 92, 82, 108, 98, 0x4000FF00); // Single (Green)
        } else if (runMode == 2) {
            net.minecraft.client.gui.GuiComponent.m_93172_(pPoseStack, 109, 82, 125, 98, 0x4000FF00); // Continuous (Green)
        }

        // 2) Draw the tooltip for the fluid tank under the mouse
        if (pMouseX >= this.f_97735_ + 27 && pMouseX <= this.f_97735_ + 47 && pMouseY >= this.f_97736_ + 30 && pMouseY <= this.f_97736_ + 85) {
            // Hover area matches the 20×55 tank frame at (27, 30); the raw amount is passed to the
            // translation key.
            this.m_96602_(pPoseStack, net.minecraft.network.chat.Component.m_237110_("gui.wellevia.uu_capacity_replicator", this.f_97732_.getFluidAmount()), pMouseX - this.f_97735_, pMouseY - this.f_97736_);
        }

        // At most one of these tooltips shows per frame, tested in this order.
        if (pMouseX >= this.f_97735_ + 80 && pMouseX <= this.f_97735_ + 89 && pMouseY >= this.f_97736_ + 16 && pMouseY <= this.f_97736_ + 34) {
            this.m_96602_(pPoseStack, net.minecraft.network.chat.Component.m_237115_("gui.wellevia.prev_pattern"), pMouseX - this.f_97735_, pMouseY - this.f_97736_);
        } else if (pMouseX >= this.f_97735_ + 109 && pMouseX <= this.f_97735_ + 118 && pMouseY >= this.f_97736_ + 16 && pMouseY <= this.f_97736_ + 34) {
            this.m_96602_(pPoseStack, net.minecraft.network.chat.Component.m_237115_("gui.wellevia.next_pattern"), pMouseX - this.f_97735_, pMouseY - this.f_97736_);
        } else if (pMouseX >= this.f_97735_ + 75 && pMouseX <= this.f_97735_ + 91 && pMouseY >= this.f_97736_ + 82 && pMouseY <= this.f_97736_ + 98) {
            this.m_96602_(pPoseStack, net.minecraft.network.chat.Component.m_237115_("gui.wellevia.stop"), pMouseX - this.f_97735_, pMouseY - this.f_97736_);
        } else if (pMouseX >= this.f_97735_ + 92 && pMouseX <= this.f_97735_ + 108 && pMouseY >= this.f_97736_ + 82 && pMouseY <= this.f_97736_ + 98) {
            this.m_96602_(pPoseStack, net.minecraft.network.chat.Component.m_237115_("gui.wellevia.single_run"), pMouseX - this.f_97735_, pMouseY - this.f_97736_);
        } else if (pMouseX >= this.f_97735_ + 109 && pMouseX <= this.f_97735_ + 125 && pMouseY >= this.f_97736_ + 82 && pMouseY <= this.f_97736_ + 98) {
            this.m_96602_(pPoseStack, net.minecraft.network.chat.Component.m_237115_("gui.wellevia.continuous_run"), pMouseX - this.f_97735_, pMouseY - this.f_97736_);
        } else if (pMouseX >= this.f_97735_ + 132 && pMouseX <= this.f_97735_ + 146 && pMouseY >= this.f_97736_ + 83 && pMouseY <= this.f_97736_ + 97) {
            // The energy bar tooltip shows current and maximum energy, both passed through
            // formatEnergy.
            String energyStr = formatEnergy(this.f_97732_.getEnergy());
            String maxEnergyStr = formatEnergy(this.f_97732_.getMaxEnergy());
            this.m_96602_(pPoseStack, net.minecraft.network.chat.Component.m_237113_(energyStr + " / " + maxEnergyStr + " EU"), pMouseX - this.f_97735_, pMouseY - this.f_97736_);
        }
    }

    /**
     * Uses m from one million and k from one thousand, with one decimal unless the value is whole;
     * Locale.US keeps a dot separator. Examples: 2,000,000 → 2m, 2,120,000 → 2.1m, 1,500 → 1.5k,
     * 999 → 999. 9,990 shows as 10.0k because 9.99 is not whole, and negative values print as
     * plain numbers.
     */
    private String formatEnergy(int energy) {
        if (energy >= 1000000) {
            float m = energy / 1000000.0f;
            return m == (int)m ? (int)m + "m" : String.format(java.util.Locale.US, "%.1fm", m);
        } else if (energy >= 1000) {
            float k = energy / 1000.0f;
            return k == (int)k ? (int)k + "k" : String.format(java.util.Locale.US, "%.1fk", k);
        }
        return energy + "";
    }

    /**
     * Sums stack sizes in menu slots 40–44 whose registry key string equals upgradeId, the same
     * slots the menu's getMaxEnergy scans. Empty slots and unregistered items add nothing.
     */
    private int getUpgradeCount(String upgradeId) {
        int count = 0;
        for (int i = 40; i <= 44; i++) {
            net.minecraft.world.item.ItemStack stack = this.f_97732_.m_38853_(i).m_7993_();
            if (!stack.m_41619_()) {
                net.minecraft.resources.ResourceLocation itemId = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (itemId != null && itemId.toString().equals(upgradeId)) {
                    count += stack.m_41613_();
                }
            }
        }
        return count;
    }

    @Override
    public void m_6305_(com.mojang.blaze3d.vertex.PoseStack pPoseStack, int mouseX, int mouseY, float delta) {
        // m_7333_ runs before the parent's drawing and m_7025_ after it, so the latter's output
        // sits on top.
        this.m_7333_(pPoseStack);
        super.m_6305_(pPoseStack, mouseX, mouseY, delta);
        this.m_7025_(pPoseStack, mouseX, mouseY);
    }
}
