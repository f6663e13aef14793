/*
 * Defines how JEI lists replicator recipes, with the replicator block as icon, the GUI texture as
 * background, the replicated item in an output and a catalyst slot, and the UU-matter cost as a
 * fluid input. setRecipe lays out the slots JEI renders, and draw then paints a scaled fluid
 * column, a tank overlay and a cost line on top. Both use the same tank geometry (at 31,34, 12x47
 * pixels, 16000 mB when full), so changing one without the other misaligns the picture.
 */
package com.wellevia.mod.integration.jei;

import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModFluids;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.forge.ForgeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

public class ReplicatorRecipeCategory implements IRecipeCategory<ReplicatorRecipe> {

    // Replicator GUI texture
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("wellevia", "textures/gui/replicator.png");

    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawableStatic tankOverlay;

    /**
     * Each drawable is built once per category instance, from regions of TEXTURE or the block's
     * item stack, and reused on every frame.
     */
    public ReplicatorRecipeCategory(IGuiHelper helper) {
        this.background = helper.createDrawable(TEXTURE, 0, 0, 176, 100);
        this.icon = helper.createDrawableIngredient(
                VanillaTypes.ITEM_STACK,
                new ItemStack(ModBlocks.REPLICATOR.get())
        );
        // The overlay region is 12x47, the same size as the tank in setRecipe and draw.
        this.tankOverlay = helper.createDrawable(TEXTURE, 176, 70, 12, 47);
    }

    @Override
    public RecipeType<ReplicatorRecipe> getRecipeType() {
        // Must be the same RecipeType the plugin registers recipes under, or this category lists
        // none.
        return FluidMatterJEIPlugin.REPLICATOR_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("block.wellevia.replicator");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ReplicatorRecipe recipe, IFocusGroup focuses) {
        // Output slot
        builder.addSlot(RecipeIngredientRole.OUTPUT, 91, 59)
                .addItemStack(recipe.getOutput());

        // Catalyst slot showing the replicated item
        builder.addSlot(RecipeIngredientRole.CATALYST, 91, 17)
                .addItemStack(recipe.getOutput());

        // UU-matter fluid input tank
        builder.addSlot(RecipeIngredientRole.INPUT, 31, 34)
                .addIngredient(ForgeTypes.FLUID_STACK, new FluidStack(ModFluids.UU_MATTER_FLUID.get(), recipe.getUuCost()))
                .setFluidRenderer(16000L, false, 12, 47);
    }

    @Override
    public void draw(ReplicatorRecipe recipe, IRecipeSlotsView recipeSlotsView, PoseStack stack, double mouseX, double mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);

        GuiComponent.m_93133_(stack, 27, 30, 176f, 15f, 20, 55, 256, 256);
        int tankWidth = 12;

        int tankHeight = 47;
        int maxFluid = 16000;
        // Costs above one full tank are clamped, so the column never outgrows the 47-pixel tank.
        int fluidAmount = Math.min(recipe.getUuCost(), maxFluid);
        // The float cast avoids integer division; a cost of 4000 gives 4000/16000*47 = 11.75,
        // truncated to 11 pixels, while 340 or less truncates to 0 and only the overlay is drawn.
        int scaledHeight = (int)((float)fluidAmount / maxFluid * tankHeight);

        if (scaledHeight > 0) {
            FluidStack fluid = new FluidStack(ModFluids.UU_MATTER_FLUID.get(), fluidAmount);
            IClientFluidTypeExtensions props = IClientFluidTypeExtensions.of(fluid.getFluid());
            ResourceLocation still = props.getStillTexture(fluid);

            // With no still texture the fluid column is skipped, but the overlay and the text
            // still draw.
            if (still != null) {
                TextureAtlasSprite sprite = Minecraft.m_91087_()
                        .m_91258_(InventoryMenu.f_39692_)
                        .apply(still);

                int color = props.getTintColor(fluid);

                // Tint the sprite with the fluid color
                RenderSystem.m_157427_(GameRenderer::m_172817_);
                // The tint int is split into its four bytes, taken from bits 16-23, 8-15, 0-7 and
                // 24-31 in that order, each scaled to 0..1.
                RenderSystem.m_157429_(
                        ((color >> 16) & 0xFF) / 255f,
                        ((color >> 8) & 0xFF) / 255f,
                        (color & 0xFF) / 255f,
                        ((color >> 24) & 0xFF) / 255f
                );
                RenderSystem.m_157456_(0, InventoryMenu.f_39692_);

                // Tile the fluid sprite upward from the bottom of the tank
                int startX = 31;
                int startY = 34;
                int fluidBottom = startY + tankHeight;

                // Tiles are at most 16x16; the 12-pixel width needs one column, and a full
                // 47-pixel column is drawn as heights 16, 16 and 15 at y 65, 49 and 34, counted up
                // from fluidBottom 81.
                for (int xi = 0; xi < tankWidth; xi += 16) {
                    for (int yi = 0; yi < scaledHeight; yi += 16) {
                        int drawW = Math.min(tankWidth - xi, 16);
                        int drawH = Math.min(scaledHeight - yi, 16);
                        int drawX = startX + xi;
                        int drawY = fluidBottom - yi - drawH;

                        GuiComponent.m_93200_(stack, drawX, drawY, 0, drawW, drawH, sprite);
                    }
                }

                // Resets the tint to opaque white so the overlay and text drawn afterwards are not
                // coloured by the fluid.
                RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }

        tankOverlay.draw(stack, 31, 34);

        // Cost text drawn at three-quarter scale
        Font f = Minecraft.m_91087_().f_91062_;
        stack.m_85836_();
        stack.m_85841_(0.75f, 0.75f, 0.75f);
        int euCost = recipe.getEuCost();
        String euStr = formatEnergy(euCost) + "/" + formatEnergy(euCost);
        // Coordinates are divided by the 0.75 scale so the text lands at 52,41 in unscaled GUI
        // pixels.
        f.m_92883_(stack, "UU:100%  EU:" + euStr + " >>", 52f / 0.75f, 41f / 0.75f, 0xff00ff00);
        stack.m_85849_();
    }

    /**
     * Values from 1000 get one decimal with a k or m suffix, dropped when whole: 2000 gives 2k,
     * 1500 gives 1.5k, 2500000 gives 2.5m, and smaller values print unchanged; Locale.US keeps the
     * dot as decimal separator.
     */
    private String formatEnergy(int energy) {
        if (energy >= 1000000) {
            float m = energy / 1_000_000f;
            return m == (int)m ? (int)m + "m" : String.format(Locale.US, "%.1fm", m);
        }
        if (energy >= 1000) {
            float k = energy / 1000f;
            return k == (int)k ? (int)k + "k" : String.format(Locale.US, "%.1fk", k);
        }
        return "" + energy;
    }
}
