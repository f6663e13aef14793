/*
 * Draws the client-side scanner window from the values that ScannerMenu syncs, and sends its two
 * button presses back to the server. init creates the save and discard buttons and hides them.
 * containerTick shows them only while the synced status is 3. renderBg draws the panel, the energy
 * bar and the slot overlays. renderLabels draws the title, the status text, the scan progress, the
 * results and the tooltips. A button press sends id 0 or 1 through handleInventoryButtonClick, and
 * the server routes it to ScannerMenu.clickMenuButton, which saves to the crystal or discards the
 * scan.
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

public class ScannerScreen extends AbstractContainerScreen<ScannerMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("wellevia",
            "textures/gui/scanner.png");
    public static boolean DEBUG_UI = false;
    public static int cSlot0X = 55, cSlot0Y = 35;
    public static int cSlot1X = 152, cSlot1Y = 65;
    /**
     * cEnergyY is the bottom edge of the energy bar, which grows upward from it. The energy
     * tooltip's hover area also ends at this edge.
     */
    public static int cEnergyX = 8, cEnergyY = 38;
    public static int cTextX = 11, cTextY = 68;
    /**
     * The DNA strip is drawn in renderLabels, so these are offsets from the window's top-left.
     * cDnaTexX and cDnaTexY locate the strip inside the scanner texture.
     */
    public static int cDnaX = 30, cDnaY = 20;
    public static int cResultX = 102, cResultY = 24;
    public static int cDnaW = 66, cDnaH = 43;
    public static int cDnaTexX = 176, cDnaTexY = 14;
    private static final ResourceLocation UPGRADE_OVERLAY = new ResourceLocation("wellevia",
            "textures/gui/upgrade_overlay.png");

    /**
     * Both buttons stay null until init runs; containerTick and renderLabels dereference them.
     */
    private IconButton saveButton;
    private IconButton discardButton;

    public ScannerScreen(ScannerMenu pMenu, Inventory pPlayerInventory, Component pTitle) {
        super(pMenu, pPlayerInventory, pTitle);
    }

    @Override
    public void containerTick() {
        // Button visibility is recomputed on every client tick, so the buttons hide again once the
        // status leaves 3, for example after a discard.
        super.containerTick();
        // Update visibility of buttons based on status
        // Status 3 means Complete
        if (this.menu.getStatus() == 3) {
            this.saveButton.visible = true;
            this.discardButton.visible = true;
        } else {
            this.saveButton.visible = false;
            this.discardButton.visible = false;
        }
    }

    @Override
    protected void init() {
        super.init();

        // Add button for saving to disk
        int x = (this.width - this.imageWidth) / 2;
        // These match the leftPos and topPos values that super.init has just computed.
        int y = (this.height - this.imageHeight) / 2;

        // Pressing this sends button id 0, which makes the server call saveToCrystal.
        this.saveButton = this.addRenderableWidget(
                new IconButton(x + 143, y + 49, 24, 12, 176, 69, Component.translatable(
                        "gui.wellevia.save_to_disk"), (b) -> {
                            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                        }));

        // Add button for discarding scan (zeroing)
        this.discardButton = this.addRenderableWidget(
                new IconButton(x + 102, y + 49, 12, 12, 176, 57, Component.translatable(
                        "gui.wellevia.discard"), (b) -> {
                            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 1);
                        }));

        // Initial visibility
        this.saveButton.visible = false;
        this.discardButton.visible = false;
    }

    class IconButton extends Button {
        int u, v;
        Component tooltip;

        public IconButton(int x, int y, int width, int height, int u, int v, Component tooltip,
                OnPress onPress) {
            // The button label is empty because the button is drawn as an icon; renderLabels shows
            // the tooltip text instead.
            super(x, y, width, height, Component.empty(), onPress);
            this.u = u;
            this.v = v;
            this.tooltip = tooltip;
        }

        @Override
        public void renderButton(PoseStack pPoseStack, int pMouseX, int pMouseY, float pPartialTick) {
            RenderSystem.setShader(GameRenderer::getPositionTexShader);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.setShaderTexture(0, TEXTURE);

            // The translucent fill is drawn before the icon, so the icon appears on top of the
            // highlight.
            if (this.isHoveredOrFocused()) {
                // Draw background highlight (transparent white)
                GuiComponent.fill(pPoseStack, this.x, this.y, this.x + this.width, this.y + this.height, 0x40FFFFFF);
            }

            // Copies a region of the scanner texture the same size as the button, starting at (u,
            // v).
            blit(pPoseStack, x, y, u, v, width, height);
        }
    }

    @Override
    public void render(PoseStack pPoseStack, int mouseX, int mouseY, float delta) {
        this.renderBackground(pPoseStack);
        super.render(pPoseStack, mouseX, mouseY, delta);
        // This draws tooltips for hovered items after the slots have been drawn.
        this.renderTooltip(pPoseStack, mouseX, mouseY);
    }

    @Override
    protected void renderBg(PoseStack pPoseStack, float pPartialTick, int pMouseX, int pMouseY) {
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.setShaderTexture(0, TEXTURE);

        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        blit(pPoseStack, x, y, 0, 0, imageWidth, imageHeight);

        // Render Energy bar
        int energy = this.menu.getEnergy();
        if (energy > 0) {
            // The bar height scales energy to 14 pixels. At 256000 energy it is 0.5 × 14 = 7
            // pixels, drawn from texture row 7, so only the bottom of the source bar shows. Below
            // 36572 energy the height truncates to 0 and nothing is drawn.
            int maxEnergy = 512000;
            int scaledHeight = (int) ((float) energy / maxEnergy * 14.0f);
            if (scaledHeight > 0) {
                // Render as vertical bar at (cEnergyX, cEnergyY), up to 14x14
                // Bar fills bottom-up
                blit(pPoseStack, x + cEnergyX, y + cEnergyY - scaledHeight, 176, 14 - scaledHeight, 14, scaledHeight);
            }
        }

        // Overlay discharge icon on the energy slot
        ResourceLocation dischargeOverlay = new ResourceLocation("ic2", "textures/misc/gui/discharge.png");
        RenderSystem.setShaderTexture(0, dischargeOverlay);
        RenderSystem.enableBlend();
        blit(pPoseStack, x + 8, y + 43, 0.0f, 0.0f, 16, 16, 16, 16);
        RenderSystem.disableBlend();

        // If the crystal slot is empty, show the overlay to indicate it's for
        // Crystal Memory
        if (!this.menu.getSlot(37).hasItem()) {
            RenderSystem.setShaderTexture(0, new ResourceLocation("wellevia",
                    "textures/gui/crystal_memory_slot.png"));
            RenderSystem.enableBlend();
            blit(pPoseStack, x + 152, y + 65, 0.0f, 0.0f, 16, 16, 16, 16);
            RenderSystem.disableBlend();
        }
    }

    @Override
    protected void renderLabels(PoseStack pPoseStack, int pMouseX, int pMouseY) {
        this.font.draw(pPoseStack, this.title, this.titleLabelX, this.titleLabelY, 4210752);

        // Status text
        int status = this.menu.getStatus();
        int textX = cTextX;
        int textY = cTextY;

        if (status == 0) { // Waiting
            this.font.draw(pPoseStack, Component.translatable("gui.wellevia.waiting").getString(), textX,
                    textY, 0xFFFFFF00);
        } else if (status == 1) { // Scanning
            int progress = this.menu.getProgress(); // 0-1000
            // Progress runs from 0 to 1000. For example, 537 becomes 53%.
            int percent = (int) ((progress / 1000.0f) * 100);

            this.font.draw(pPoseStack, Component.translatable("gui.wellevia.scanning").getString(), textX,
                    textY, 0xFF00FF00);
            // Percent top right
            int percentWidth = this.font.width(percent + "%");
            // The percentage is right-aligned so it ends 125 pixels to the right of textX.
            this.font.draw(pPoseStack, percent + "%", textX + 125 - percentWidth, textY, 0xFF00FF00);

            // Render DNA progress (animated)
            int stepProgress = progress % 10;
            if (stepProgress == 0 && progress > 0)
                stepProgress = 10;

            int barWidth = (int) ((stepProgress / 10.0f) * cDnaW);
            if (barWidth > 0) {
                // Render barWidth x cDnaH from texture starting at cDnaTexX, cDnaTexY
                RenderSystem.setShader(GameRenderer::getPositionTexShader);
                RenderSystem.setShaderColor(1, 1, 1, 1);
                RenderSystem.setShaderTexture(0, TEXTURE);

                this.blit(pPoseStack,
                        cDnaX,
                        cDnaY,
                        cDnaTexX,
                        cDnaTexY,
                        barWidth,
                        cDnaH);
            }
        } else if (status == 2) { // Error
            this.font.draw(pPoseStack, Component.translatable("gui.wellevia.error_energy").getString(),
                    textX, textY,
                    0xFFFF0000);
        } else if (status == 3) { // Complete
            this.font.draw(pPoseStack, Component.translatable("gui.wellevia.scan_complete").getString(),
                    textX, textY,
                    0xFF00FF00);
            // Render results
            int resultX = cResultX;
            int resultY = cResultY;
            this.font.draw(pPoseStack, this.menu.getScannedUU() + " mB UUM", resultX, resultY, 0xFFFFFFFF);
            // getScannedEU rebuilds this value from the two 16-bit synced halves.
            this.font.draw(pPoseStack, this.menu.getScannedEU() + " EU", resultX, resultY + 12, 0xFFFFFFFF);
        }

        // Energy Tooltip
        if (pMouseX >= this.leftPos + cEnergyX && pMouseX <= this.leftPos + cEnergyX + 14
                && pMouseY >= this.topPos + cEnergyY - 14 && pMouseY <= this.topPos + cEnergyY) {
            this.renderTooltip(pPoseStack, Component.literal(
                    "Energy: " + this.menu.getEnergy() + " / 512000 EU"),
                    pMouseX - this.leftPos, pMouseY - this.topPos);
        }

        // A button's tooltip shows only while the button is visible. Keyboard focus counts the
        // same as hovering.
        if (this.saveButton.visible && this.saveButton.isHoveredOrFocused()) {
            this.renderTooltip(pPoseStack, this.saveButton.tooltip, pMouseX - this.leftPos, pMouseY - this.topPos);
        }
        if (this.discardButton.visible && this.discardButton.isHoveredOrFocused()) {
            this.renderTooltip(pPoseStack, this.discardButton.tooltip, pMouseX - this.leftPos, pMouseY - this.topPos);
        }
    }
}
