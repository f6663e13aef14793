/*
 * Starts JEI on the loaded mod and checks what the plugin registers and draws. This covers the two
 * categories in order with their titles, backgrounds and icons, the recipe counts and catalysts,
 * the slot layouts, and the tank drawing for a small and a large fluid amount. The second test
 * removes the empty IC2 cell from the item registry only while JEI starts, restoring it in
 * finally. It also raises the diamond's value inside keepValues, so later tests see the original
 * table.
 */
package com.wellevia.mod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.wellevia.mod.integration.jei.FluidMatterJEIPlugin;
import com.wellevia.mod.integration.jei.MatterFabricatorRecipe;
import com.wellevia.mod.integration.jei.ReplicatorRecipe;
import com.wellevia.mod.registry.UUValueRegistry;

import java.util.List;
import java.util.stream.Collectors;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Drawn;
import standin.Host;
import standin.Jei;

class JeiTest {
    private static final RecipeType<ReplicatorRecipe> REPLICATOR = FluidMatterJEIPlugin.REPLICATOR_TYPE;
    private static final RecipeType<MatterFabricatorRecipe> FABRICATOR = FluidMatterJEIPlugin.MATTER_FABRICATOR_TYPE;

    /**
     * Returns the first replicator recipe whose output is a diamond, and throws if there is none.
     */
    private static ReplicatorRecipe diamond(Jei jei) {
        return jei.recipes.get(REPLICATOR).stream().map(ReplicatorRecipe.class::cast)
                .filter(r -> r.getOutput().getItem() == Items.DIAMOND).findFirst().orElseThrow();
    }

    /**
     * Each fabricator recipe is rendered as input > output amount, for example "1 minecraft:bucket
     * > 1 wellevia:uu_matter_bucket 1000".
     */
    private static List<String> fabricatorRecipes(Jei jei) {
        return jei.recipes.get(FABRICATOR).stream().map(MatterFabricatorRecipe.class::cast)
                .map(r -> r.getInputContainer() + " > " + r.getOutputContainer() + " " + r.getFluidAmount()).toList();
    }

    private static String slots(Jei.Page page) {
        return page.slots().stream().map(s -> s.role + " " + s.x + "," + s.y + " " + s.ingredients + " " + s.capacity + " " + s.width + "x" + s.height)
                .collect(Collectors.joining(" | "));
    }

    /**
     * Text draws carry no size suffix, while every other draw gets its width and height appended.
     */
    private static List<String> draws(List<Drawn.Draw> draws) {
        return draws.stream().map(d -> d + (d.kind().equals("text") ? "" : " " + d.width() + "x" + d.height())).toList();
    }

    @Test
    void registersBothCategoriesTheirRecipesCatalystsAndShowsTheirPages() {
        new Host();
        Jei jei = Jei.start();
        // The comparison keeps order, so the replicator category has to be registered before the
        // fabricator's.
        assertEquals(List.of(REPLICATOR, FABRICATOR), List.copyOf(jei.categories.keySet()));
        assertEquals("Replicator", jei.categories.get(REPLICATOR).getTitle().getString());
        assertEquals("Matter Fabricator", jei.categories.get(FABRICATOR).getTitle().getString());
        // Clearing the draw record leaves only the four background and icon draws below to
        // compare.
        Drawn.clear();
        for (var category : jei.categories.values()) {
            category.getBackground().draw(new PoseStack(), 0, 0);
            category.getIcon().draw(new PoseStack(), 0, 0);
        }
        assertEquals(List.of("blit \"wellevia:textures/gui/replicator.png\" @0,0 176x100", "item \"wellevia:replicator\" @0,0 16x16",
                "blit \"wellevia:textures/gui/matter_fabricator.png\" @0,0 176x82", "item \"wellevia:matter_fabricator\" @0,0 16x16"),
                draws(Drawn.all()));

        // There is one replicator recipe for each entry in the UU value table.
        assertEquals(UUValueRegistry.getAllRecipes().size(), jei.recipes.get(REPLICATOR).size());
        assertEquals(List.of("1 minecraft:bucket > 1 wellevia:uu_matter_bucket 1000", "1 ic2:cell_empty > 1 wellevia:uu_matter_cell 1000"), fabricatorRecipes(jei));
        assertEquals("[1 wellevia:replicator]", jei.catalysts.get(REPLICATOR).toString());
        assertEquals("[1 wellevia:matter_fabricator]", jei.catalysts.get(FABRICATOR).toString());

        // A 50-UU item: too little UU for a pixel of fluid, the tank overlay and the cost text.
        Jei.Page page = jei.show(REPLICATOR, diamond(jei));
        assertEquals("OUTPUT 91,59 [1 minecraft:diamond] 0 16x16 | CATALYST 91,17 [1 minecraft:diamond] 0 16x16"
                + " | INPUT 31,34 [50 mB wellevia:uu_matter] 16000 12x47", slots(page));
        // The first recorded draw is skipped. At 50 mB, 50 / 16000 × 47 rounds down to 0 pixels,
        // so no fluid blit appears between the tank frame and its overlay. The EU text is 50 × 512
        // = 25,600.
        assertEquals(List.of("blit \"wellevia:textures/gui/replicator.png\" @27,30 20x55", "blit \"wellevia:textures/gui/replicator.png\" @31,34 12x47",
                "text \"UU:100%  EU:25.6k/25.6k >>\" @52,41"), draws(page.draws()).subList(1, 4));

        // The bucket: 1000 of 16000 mB fills 2 of the tank's 47 pixels, tinted, then the colour is reset.
        page = jei.show(FABRICATOR, (MatterFabricatorRecipe) jei.recipes.get(FABRICATOR).get(0));
        assertEquals("INPUT 125,23 [1 minecraft:bucket] 0 16x16 | OUTPUT 125,59 [1 wellevia:uu_matter_bucket] 0 16x16"
                + " | INPUT 100,26 [1000 mB wellevia:uu_matter] 16000 12x47", slots(page));
        // The fluid is drawn from the tank's bottom. The tank's top is at 26 and it is 47 pixels
        // tall, so 2 pixels start at 26 + 47 − 2 = 71.
        assertEquals(List.of("blit \"wellevia:textures/gui/matter_fabricator.png\" @96,22 20x55", "blit \"wellevia:block/uu_matter_still\" @100,71 12x2",
                "blit \"wellevia:textures/gui/matter_fabricator.png\" @100,26 12x47"), draws(page.draws()).subList(1, 4));
        // The shader colour must be back to white, or the tint would carry into later draws.
        assertArrayEquals(new float[] {1, 1, 1, 1}, RenderSystem.getShaderColor());
    }

    @Test
    void cellRecipeOnlyWithTheIc2CellAndOtherModsValuesReachTheReplicatorPage() throws Exception {
        new Host();
        ResourceLocation cellId = new ResourceLocation("ic2:cell_empty");
        // Closing keepValues at the end of the try restores the UU table, so the 4000 set here
        // does not leak into other tests.
        try (AutoCloseable kept = UUValueRegistryTest.keepValues()) {
            // An EU of 0 is shown as 4000 × 512 = 2,048,000, which appears as 2.0m. The tank gets
            // 4000 / 16000 × 47 = 11.75, so 11 pixels.
            UUValueRegistry.registerValue("minecraft:diamond", 4000, 0);
            // The cell is taken out only for JEI's start, and finally puts it back even if start
            // throws. Without that, later tests would find no ic2:cell_empty.
            Item cell = ForgeRegistries.ITEMS.remove(cellId);
            Jei jei;
            try {
                jei = Jei.start();
            } finally {
                ForgeRegistries.ITEMS.register(cellId, cell);
            }
            assertEquals(List.of("1 minecraft:bucket > 1 wellevia:uu_matter_bucket 1000"), fabricatorRecipes(jei));
            // 4000 of 16000 mB: 11 pixels of fluid from the tank's bottom at 81.
            List<String> draws = draws(jei.show(REPLICATOR, diamond(jei)).draws());
            // The tank spans 34 to 81, so 11 pixels of fluid begin at 81 − 11 = 70.
            assertTrue(draws.contains("blit \"wellevia:block/uu_matter_still\" @31,70 12x11"), draws.toString());
            assertTrue(draws.contains("text \"UU:100%  EU:2.0m/2.0m >>\" @52,41"), draws.toString());
        }
    }
}
