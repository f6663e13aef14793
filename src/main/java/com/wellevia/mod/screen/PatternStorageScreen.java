/*
 * Draws the pattern storage panel for a PatternStorageMenu and turns clicks on four invisible hot
 * spots into menu button ids. Each frame it reads the synced values through the menu getters and
 * shows the pattern counter, the selected pattern's item name, its UU and EU costs, and a hover
 * tooltip for the item icon. The public static layout fields are shared by every instance of the
 * screen. With DEBUG_UI on, sliders rewrite those fields live and a button prints them, so the hot
 * spots can be tuned in game.
 */
package com.wellevia.mod.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.widget.ForgeSlider;

public class PatternStorageScreen extends AbstractContainerScreen<PatternStorageMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("wellevia", "textures/gui/pattern_storage.png");

    /**
     * Read when the screen initialises and on each label pass. Debug sliders are only created if
     * this is true when the screen opens.
     */
    public static boolean DEBUG_UI = false;

    // Base Coordinates
    public static int cSlotX = 18, cSlotY = 20;

    // Buttons
    public static int cPrevX = 5, cPrevY = 18, cPrevW = 12, cPrevH = 18;
    public static int cNextX = 36, cNextY = 18, cNextW = 12, cNextH = 18;
    public static int cImpX = 26, cImpY = 37, cImpW = 16, cImpH = 8;
    public static int cExpX = 11, cExpY = 37, cExpW = 16, cExpH = 8;

    public static int cTextX = 9, cTextY = 54;

    public PatternStorageScreen(PatternStorageMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /**
     * Draws nothing except a translucent white box while hovered, so the clickable area lines up
     * with artwork already in the texture.
     */
    class InvisibleButton extends Button {
        public InvisibleButton(int x, int y, int width, int height, OnPress onPress) {
            super(x, y, width, height, Component.m_237119_(), onPress);
        }

        @Override
        public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
            if (m_198029_()) {
                GuiComponent.m_93172_(poseStack, this.f_93620_, this.f_93621_, this.f_93620_ + this.f_93618_, this.f_93621_ + this.f_93619_, 0x50FFFFFF);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Centres the panel in the window. Every button position below is this origin plus a
        // layout offset.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Each button sends its id with this menu's container id; ids 0 to 3 match the branches of
        // the menu's button handler. Button rectangles are fixed here, so slider changes to the
        // import and export offsets move the buttons only when the screen is built again, while
        // hover tooltips follow the new values at once.
        this.m_142416_(new InvisibleButton(x + cPrevX, y + cPrevY, cPrevW, cPrevH, b -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 0)));

        this.m_142416_(new InvisibleButton(x + cNextX, y + cNextY, cNextW, cNextH, b -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 1)));

        this.m_142416_(new InvisibleButton(x + cImpX, y + cImpY, cImpW, cImpH, b -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 2)));

        this.m_142416_(new InvisibleButton(x + cExpX, y + cExpY, cExpW, cExpH, b -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 3)));

        if (DEBUG_UI) {
            // Sliders sit just right of the panel, stacked 15 pixels apart, and each accepts 0 to
            // 200.
            int sliderX = this.f_97735_ + this.f_97726_ + 5;
            int sliderY = this.f_97736_ - 20;

            this.m_142416_(new ForgeSlider(sliderX, sliderY, 120, 14, Component.m_237113_("Slot X: "), Component.m_237119_(), 0, 200, cSlotX, true) {
                @Override protected void m_5697_() { cSlotX = getValueInt(); }
            });
            this.m_142416_(new ForgeSlider(sliderX, sliderY + 15, 120, 14, Component.m_237113_("Slot Y: "), Component.m_237119_(), 0, 200, cSlotY, true) {
                @Override protected void m_5697_() { cSlotY = getValueInt(); }
            });

            this.m_142416_(new ForgeSlider(sliderX, sliderY + 30, 120, 14, Component.m_237113_("Imp X: "), Component.m_237119_(), 0, 200, cImpX, true) {
                @Override protected void m_5697_() { cImpX = getValueInt(); }
            });
            this.m_142416_(new ForgeSlider(sliderX, sliderY + 45, 120, 14, Component.m_237113_("Imp Y: "), Component.m_237119_(), 0, 200, cImpY, true) {
                @Override protected void m_5697_() { cImpY = getValueInt(); }
            });

            this.m_142416_(new ForgeSlider(sliderX, sliderY + 60, 120, 14, Component.m_237113_("Exp X: "), Component.m_237119_(), 0, 200, cExpX, true) {
                @Override protected void m_5697_() { cExpX = getValueInt(); }
            });
            this.m_142416_(new ForgeSlider(sliderX, sliderY + 75, 120, 14, Component.m_237113_("Exp Y: "), Component.m_237119_(), 0, 200, cExpY, true) {
                @Override protected void m_5697_() { cExpY = getValueInt(); }
            });

            this.m_142416_(new ForgeSlider(sliderX, sliderY + 90, 120, 14, Component.m_237113_("Text X: "), Component.m_237119_(), 0, 200, cTextX, true) {
                @Override protected void m_5697_() { cTextX = getValueInt(); }
            });
            this.m_142416_(new ForgeSlider(sliderX, sliderY + 105, 120, 14, Component.m_237113_("Text Y: "), Component.m_237119_(), 0, 200, cTextY, true) {
                @Override protected void m_5697_() { cTextY = getValueInt(); }
            });

            // Writes the current layout values to standard output. Then, if a client and player
            // exist, it passes the player a translated message.
            this.m_142416_(new Button(sliderX, sliderY + 125, 120, 20, Component.m_237113_("Print to Log"), b -> {
                System.out.println("========== PATTERN COORDS ==========");
                System.out.println("Slot: " + cSlotX + ", " + cSlotY);
                System.out.println("Prev: " + cPrevX + ", " + cPrevY + " w=" + cPrevW + " h=" + cPrevH);
                System.out.println("Next: " + cNextX + ", " + cNextY + " w=" + cNextW + " h=" + cNextH);
                System.out.println("Import: " + cImpX + ", " + cImpY + " w=" + cImpW + " h=" + cImpH);
                System.out.println("Export: " + cExpX + ", " + cExpY + " w=" + cExpW + " h=" + cExpH);
                System.out.println("Text: " + cTextX + ", " + cTextY);
                System.out.println("====================================");
                if (f_96541_ != null && f_96541_.f_91074_ != null) {
                    f_96541_.f_91074_.m_213846_(Component.m_237115_("gui.wellevia.coords_console"));
                }
            }));
        }
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.m_157456_(0, TEXTURE);

        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;

        this.m_93228_(poseStack, x, y, 0, 0, f_97726_, f_97727_);

        // Index 36 is the storage slot. While it is empty, a 16x16 crystal memory outline is
        // blended into it as a hint.
        if (!f_97732_.m_38853_(36).m_6657_()) {
            RenderSystem.m_157456_(0, new ResourceLocation("wellevia", "textures/gui/crystal_memory_slot.png"));
            RenderSystem.m_69478_();
            m_93133_(poseStack, x + 18, y + 20, 0.0F, 0.0F, 16, 16, 16, 16);
            RenderSystem.m_69461_();
        }
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        // Coordinates in this method are relative to the panel's top-left corner, which is why
        // mouse positions are shifted by the panel offset before tooltips are drawn.
        this.f_96547_.m_92889_(poseStack, this.f_96539_, this.f_97728_, this.f_97729_, 4210752);

        if (DEBUG_UI) {
            GuiComponent.m_93172_(poseStack, cSlotX, cSlotY, cSlotX + 16, cSlotY + 16, 0x80FF00FF);
        }

        int total = f_97732_.getTotalPatterns();
        // The synced index counts from zero and is shown counting from one. With no patterns the
        // counter reads "0 / 0", not "1 / 0".
        int current = f_97732_.getIndex() + 1;
        if (total == 0) current = 0;

        this.f_96547_.m_92883_(poseStack, current + " / " + total, 80, 20, 4210752);

        int textX = cTextX;
        int textY = cTextY;

        // The three text lines are drawn at 75% scale from the text offset, so their 12-pixel line
        // spacing comes out as 9 pixels on screen.
        poseStack.m_85836_();
        poseStack.m_85837_(textX, textY, 0);
        float scale = 0.75f;
        poseStack.m_85841_(scale, scale, 1.0f);

        Item item = null;
        if (total > 0) {
            int itemId = f_97732_.getItemId();
            // The synced value is a numeric item id. If no item matches it, the name falls back to
            // "Unknown" and no icon or item tooltip is drawn.
            item = Item.m_41445_(itemId);

            String name = item != null ? Component.m_237115_(item.m_5524_()).getString() : "Unknown";
            // Status 1 replaces the name line with a red error message; the cost lines are still
            // drawn.
            if (f_97732_.getStatus() == 1) {
                this.f_96547_.m_92883_(poseStack, Component.m_237115_("gui.wellevia.error_loaded").getString(), 0, 0, 0xFFFF0000);
            } else {
                this.f_96547_.m_92883_(poseStack, Component.m_237110_("gui.wellevia.name_value", name).getString(), 0, 0, 0xFFFFFFFF);
            }
            this.f_96547_.m_92883_(poseStack, Component.m_237110_("gui.wellevia.uu_value", f_97732_.getUUCost()).getString(), 0, 12, 0xFFFFFFFF);
            int eu = f_97732_.getEUCost();
            // A zero EU cost is shown as 512 per UU. For example, UU cost 3 gives 1536, which
            // displays as "1.5k".
            if (eu == 0) eu = f_97732_.getUUCost() * 512;
            this.f_96547_.m_92883_(poseStack, Component.m_237110_("gui.wellevia.eu_value", formatEnergy(eu)).getString(), 0, 24, 0xFFFFFFFF);

            if (item != null) {
                // The item icon is drawn outside the scaled text transform
                poseStack.m_85849_();

                GuiComponent.m_93172_(poseStack, f_97735_ + 150, f_97736_ + 27, f_97735_ + 168, f_97736_ + 45, 0x00000000);
                this.f_96541_.m_91291_().m_115203_(new ItemStack(item), 152, 29);
                poseStack.m_85836_();
            }

        } else {
            // With no patterns, only the bare labels are shown, without values.
            this.f_96547_.m_92883_(poseStack, Component.m_237115_("gui.wellevia.name_label").getString(), 0, 0, 0xFFFFFFFF);
            this.f_96547_.m_92883_(poseStack, Component.m_237115_("gui.wellevia.uu_label").getString(), 0, 12, 0xFFFFFFFF);
            this.f_96547_.m_92883_(poseStack, Component.m_237115_("gui.wellevia.eu_label").getString(), 0, 24, 0xFFFFFFFF);
        }

        // Ends the scaled text transform. Code after this point draws at normal scale.
        poseStack.m_85849_();

        // Only the first matching hot spot shows a tooltip. Edges count as inside, so each region
        // is one pixel wider and taller than its button.
        if (mouseX >= f_97735_ + cPrevX && mouseX <= f_97735_ + cPrevX+cPrevW && mouseY >= f_97736_ + cPrevY && mouseY <= f_97736_ + cPrevY+cPrevH) {
            this.m_96602_(poseStack, Component.m_237115_("gui.wellevia.prev_pattern"), mouseX - f_97735_, mouseY - f_97736_);
        } else if (mouseX >= f_97735_ + cNextX && mouseX <= f_97735_ + cNextX+cNextW && mouseY >= f_97736_ + cNextY && mouseY <= f_97736_ + cNextY+cNextH) {
            this.m_96602_(poseStack, Component.m_237115_("gui.wellevia.next_pattern"), mouseX - f_97735_, mouseY - f_97736_);
        } else if (mouseX >= f_97735_ + cImpX && mouseX <= f_97735_ + cImpX+cImpW && mouseY >= f_97736_ + cImpY && mouseY <= f_97736_ + cImpY+cImpH) {
            this.m_96602_(poseStack, Component.m_237115_("gui.wellevia.import"), mouseX - f_97735_, mouseY - f_97736_);
        } else if (mouseX >= f_97735_ + cExpX && mouseX <= f_97735_ + cExpX+cExpW && mouseY >= f_97736_ + cExpY && mouseY <= f_97736_ + cExpY+cExpH) {
            this.m_96602_(poseStack, Component.m_237115_("gui.wellevia.export"), mouseX - f_97735_, mouseY - f_97736_);
        }
        else if (item != null && mouseX >= f_97735_ + 152 && mouseX <= f_97735_ + 168 && mouseY >= f_97736_ + 29 && mouseY <= f_97736_ + 45) {
            GuiComponent.m_93172_(poseStack, 152, 29, 168, 45, 0x80FFFFFF);
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.m_237115_(item.m_5524_()));

            int uuCost = f_97732_.getUUCost();
            int euCost = f_97732_.getEUCost();
            if (euCost <= 0) euCost = uuCost * 512;

            tooltip.add(Component.m_237110_("gui.wellevia.uu_value", uuCost).m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237110_("gui.wellevia.eu_value", formatEnergy(euCost)).m_130940_(ChatFormatting.GRAY));

            this.m_169388_(poseStack, tooltip, Optional.empty(), mouseX - f_97735_, mouseY - f_97736_);
        }
    }

    /**
     * Picks the largest matching unit and drops the decimal when the value is whole. For example,
     * 2000000 gives "2m", 1536 gives "1.5k", 1000 gives "1k", and 999 is shown unchanged.
     * Locale.US always makes the decimal separator a dot.
     */
    private String formatEnergy(int energy) {
        if (energy >= 1000000) {
            float m = energy / 1000000f;
            return (m == (int)m) ? (int)m + "m" : String.format(Locale.US, "%.1fm", m);
        }
        if (energy >= 1000) {
            float k = energy / 1000f;

            return (k == (int)k) ? (int)k + "k" : String.format(Locale.US, "%.1fk", k);
        }
        return energy + "";
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float delta) {
        // The call before super draws behind the panel, and the call after super draws on top of
        // it.
        m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, delta);
        m_7025_(poseStack, mouseX, mouseY);
    }
}
