/*
 * Draws matter fabricator recipes in JEI. The constructor cuts the background, tank overlay and
 * icon from the texture and block, setRecipe places the container slots and a fluid slot, and draw
 * paints the shaft, then a fluid column scaled to a 16000 mB tank, then the overlay. The overlay
 * is drawn last so that it sits on top of the fluid.
 */
package com.wellevia.mod.integration.jei;

import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModFluids;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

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
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

public class MatterFabricatorRecipeCategory implements IRecipeCategory<MatterFabricatorRecipe> {

    public static final ResourceLocation TEXTURE = new ResourceLocation("wellevia", "textures/gui/matter_fabricator.png");
    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawableStatic tankOverlay;

    public MatterFabricatorRecipeCategory(IGuiHelper helper) {
        // A 176x82 region from the texture's top-left corner, sized to match the slot coordinates
        // used in setRecipe.
        this.background = helper.createDrawable(TEXTURE, 0, 0, 176, 82);
        this.icon = helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(ModBlocks.MATTER_FABRICATOR.get()));
        // 12x47, the same size as the fluid slot and the column painted in draw.
        this.tankOverlay = helper.createDrawable(TEXTURE, 176, 55, 12, 47);
    }

    @Override
    public RecipeType<MatterFabricatorRecipe> getRecipeType() {
        return FluidMatterJEIPlugin.MATTER_FABRICATOR_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("block.wellevia.matter_fabricator");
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
    public void setRecipe(IRecipeLayoutBuilder builder, MatterFabricatorRecipe recipe, IFocusGroup focuses) {
        // Input container slot (empty bucket/cell) at (125,23)
        builder.addSlot(RecipeIngredientRole.INPUT, 125, 23)
                .addItemStack(recipe.getInputContainer());
        
        // Output container slot (UU bucket/cell) at (125,59)
        builder.addSlot(RecipeIngredientRole.OUTPUT, 125, 59)
                .addItemStack(recipe.getOutputContainer());
        
        // Fluid tank with real fluid rendering
        builder.addSlot(RecipeIngredientRole.INPUT, 100, 26)
                .addIngredient(ForgeTypes.FLUID_STACK, 
                    new FluidStack(ModFluids.UU_MATTER_FLUID.get(), recipe.getFluidAmount()))
                .setFluidRenderer(16000, false, 12, 47); // showcapacity=false, width=12, height=47
    }

    @Override
    public void draw(MatterFabricatorRecipe recipe, IRecipeSlotsView recipeSlotsView, PoseStack stack, double mouseX, double mouseY) {
        // Draw the shaft texture
        RenderSystem.m_157456_(0, TEXTURE);
        GuiComponent.m_93133_(stack, 96, 22, 176.0F, 0.0F, 20, 55, 256, 256);
        
        // Draw the actual fluid in the tank
        int tankWidth = 12;
        int tankHeight = 47;
        int maxFluid = 16000;
        int fluidAmount = recipe.getFluidAmount();
        // Truncates to whole pixels: 1000 mB gives 1000/16000*47 = 2.94, so 2 px; 16000 gives the
        // full 47. Amounts under about 341 mB give 0 and skip the fluid entirely.
        int scaledHeight = (int)((fluidAmount / (float)maxFluid) * tankHeight);
        
        if (scaledHeight > 0) {
            FluidStack fluid = new FluidStack(ModFluids.UU_MATTER_FLUID.get(), fluidAmount);
            IClientFluidTypeExtensions props = IClientFluidTypeExtensions.of(fluid.getFluid());
            net.minecraft.resources.ResourceLocation still = props.getStillTexture(fluid);
            
            if (still != null) {
                TextureAtlasSprite sprite = Minecraft.m_91087_()
                        .m_91258_(InventoryMenu.f_39692_)
                        .apply(still);
                
                // Apply fluid tint color
                int color = props.getTintColor(fluid);
                RenderSystem.m_157427_(GameRenderer::m_172817_);
                // Unpacks the ARGB tint into 0-1 floats in red, green, blue, alpha order; the
                // alpha comes from the top byte, so a tint with a zero top byte draws nothing
                // visible.
                RenderSystem.m_157429_(
                    ((color >> 16) & 0xFF) / 255f,
                    ((color >> 8) & 0xFF) / 255f,
                    (color & 0xFF) / 255f,
                    ((color >> 24) & 0xFF) / 255f
                );
                
                RenderSystem.m_157456_(0, InventoryMenu.f_39692_);
                
                // Draw fluid from bottom to top
                int startY = 26 + tankHeight - scaledHeight;
                
                // Tiles in 16 px blocks from the bottom up. With 47 px, startY is 26 and the tiles
                // land at y 57, 41 and 26, the last one 15 px tall; a 12 px width needs only one
                // column.
                for (int i = 0; i < tankWidth; i += 16) {
                    for (int j = 0; j < scaledHeight; j += 16) {
                        int drawWidth = Math.min(tankWidth - i, 16);
                        int drawHeight = Math.min(scaledHeight - j, 16);
                        int drawX = 100 + i;
                        int drawY = startY + scaledHeight - j - drawHeight;
                        
                        GuiComponent.m_93200_(stack, drawX, drawY, 0, drawWidth, drawHeight, sprite);
                    }
                }
                
                // Resets the tint so that later drawing, including the overlay, is not colored.
                RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }

        // Tank overlay
        tankOverlay.draw(stack, 100, 26);
    }
}
