/*
 * Maps items to a UU-matter cost and an energy cost by combining an explicit table with name-based
 * rules. initDefaults and registerValue fill a shared static map keyed by full registry id.
 * getValue checks that map first, then rejects items whose names contain certain words, then
 * prices the rest by exact names or name patterns. getAllRecipes runs getValue over every
 * registered item and turns each priced one into a ReplicatorRecipe, deriving energy from the
 * matter cost when no energy cost is set.
 */
package com.wellevia.mod.registry;

import com.wellevia.mod.integration.jei.ReplicatorRecipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class UUValueRegistry {
    
    /**
     * Immutable pair of costs. Every default and every rule in getValue uses an energyCost of 0,
     * which getAllRecipes reads as a signal to derive energy from uuMatterCost.
     */
    public static class UUValue {
        public final int uuMatterCost;
        public final int energyCost;

        public UUValue(int uuMatterCost, int energyCost) {
            this.uuMatterCost = uuMatterCost;
            this.energyCost = energyCost;
        }
    }

    /**
     * Keyed by the full id string, such as minecraft:dirt, because getValue looks entries up with
     * rl.toString(). All callers share it, and a later put for the same key replaces the earlier
     * value.
     */
    private static final Map<String, UUValue> VALUES = new HashMap<>();

    /**
     * Loads the built-in table with put, so calling it again restores these entries over any
     * registerValue calls made for the same ids in between. Until it runs, only registerValue
     * entries and the rules in getValue produce prices.
     */
    public static void initDefaults() {
        // --- Vanilla World & Terrain ---
        VALUES.put("minecraft:dirt", new UUValue(1, 0));
        VALUES.put("minecraft:cobblestone", new UUValue(1, 0));
        VALUES.put("minecraft:stone", new UUValue(1, 0));
        VALUES.put("minecraft:sand", new UUValue(1, 0));
        VALUES.put("minecraft:gravel", new UUValue(1, 0));
        VALUES.put("minecraft:clay_ball", new UUValue(2, 0));
        VALUES.put("minecraft:clay", new UUValue(8, 0));
        VALUES.put("minecraft:obsidian", new UUValue(10, 0));
        
        // --- Wood & Minerals ---
        VALUES.put("minecraft:oak_log", new UUValue(2, 0));
        VALUES.put("minecraft:birch_log", new UUValue(2, 0));
        VALUES.put("minecraft:spruce_log", new UUValue(2, 0));
        VALUES.put("minecraft:jungle_log", new UUValue(2, 0));
        VALUES.put("minecraft:acacia_log", new UUValue(2, 0));
        VALUES.put("minecraft:dark_oak_log", new UUValue(2, 0));
        VALUES.put("minecraft:coal", new UUValue(5, 0));
        VALUES.put("minecraft:charcoal", new UUValue(5, 0));
        VALUES.put("minecraft:redstone", new UUValue(5, 0));
        VALUES.put("minecraft:lapis_lazuli", new UUValue(5, 0));
        VALUES.put("minecraft:quartz", new UUValue(5, 0));
        VALUES.put("minecraft:glowstone_dust", new UUValue(5, 0));
        
        VALUES.put("minecraft:gunpowder", new UUValue(15, 0));
        VALUES.put("minecraft:string", new UUValue(3, 0));
        VALUES.put("minecraft:feather", new UUValue(3, 0));
        VALUES.put("minecraft:leather", new UUValue(6, 0));
        VALUES.put("minecraft:glass", new UUValue(1, 0));
        VALUES.put("minecraft:ink_sac", new UUValue(5, 0));
        VALUES.put("minecraft:cocoa_beans", new UUValue(5, 0));
        VALUES.put("minecraft:bone_meal", new UUValue(3, 0));
        VALUES.put("minecraft:sugar_cane", new UUValue(2, 0));
        VALUES.put("minecraft:cactus", new UUValue(2, 0));
        VALUES.put("minecraft:wheat", new UUValue(2, 0));
        VALUES.put("minecraft:nether_wart", new UUValue(10, 0));
        VALUES.put("minecraft:bamboo", new UUValue(1, 0));
        VALUES.put("minecraft:amethyst_shard", new UUValue(2, 0));
        VALUES.put("minecraft:flint", new UUValue(1, 0));
        VALUES.put("minecraft:egg", new UUValue(1, 0));
        VALUES.put("minecraft:glow_ink_sac", new UUValue(5, 0));
        VALUES.put("minecraft:sugar", new UUValue(1, 0));
        VALUES.put("minecraft:bone", new UUValue(2, 0));

        // --- Prismarine ---
        VALUES.put("minecraft:prismarine_crystals", new UUValue(3, 0));
        VALUES.put("minecraft:prismarine_shard", new UUValue(2, 0));

        // --- Mob drops & Late Game ---
        VALUES.put("minecraft:rabbit_hide", new UUValue(1, 0));
        VALUES.put("minecraft:echo_shard", new UUValue(20, 0));
        VALUES.put("minecraft:honeycomb", new UUValue(2, 0));
        VALUES.put("minecraft:phantom_membrane", new UUValue(15, 0));
        VALUES.put("minecraft:rabbit_foot", new UUValue(5, 0));

        // --- IndustrialCraft 2 Specific ---
        VALUES.put("ic2:terrawart", new UUValue(15, 0));
    }

    /**
     * Returns null for a null item, for an item with no registry key, or for one that no entry or
     * rule matches. Checks run in a fixed order and the first hit wins: map entry, exclusion
     * words, exact names, dust and ingot patterns, plants, then mob drops.
     */
    public static UUValue getValue(Item item) {
        if (item == null) return null;
        
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);
        if (rl == null) return null;
        
        String name = rl.m_135815_();
        // The map is consulted before the exclusions, so an entry registered under the full id
        // still gets its price even when its name contains block, sign or plate.
        UUValue explicit = VALUES.get(rl.toString());
        if (explicit != null) return explicit;

        // --- EXCLUDED ITEMS ---
        if (name.contains("plate") || name.contains("rotor") || name.contains("reflector") || name.contains("toolbox")) {
            return null;
        }
        // These substring tests are broad: axe matches any name containing those three letters,
        // and plate above also catches chestplate.
        if (name.contains("pickaxe") || name.contains("sword") || name.contains("shovel") || name.contains("axe") || name.contains("hoe")) {
            return null;
        }
        if (name.contains("helmet") || name.contains("chestplate") || name.contains("leggings") || name.contains("boots")) {
            return null;
        }
        // The exceptions let iridium_ore and crushed_uranium_ore reach the exact-name prices below
        // (120 and 40). Any other name ending in _ore, such as copper_ore, returns null.
        if (name.endsWith("_ore") && !name.equals("iridium_ore") && !name.equals("crushed_uranium_ore")) {
            return null;
        }
        if (name.startsWith("ore_") && !name.equals("ore_uranium") && !name.equals("ore_iridium")) {
            return null;
        }
        // blaze_rod is exempt here so it reaches the mob section and costs 20. Every other name
        // containing rod, block or sign returns null.
        if (name.contains("block") || name.contains("sign") || (name.contains("rod") && !name.equals("blaze_rod"))) {
            return null;
        }

        // --- GAME CHANGER (High Value) ---
        if (name.equals("nether_star")) return new UUValue(600, 0);
        
        // --- ADVANCED RESOURCES ---
        if (name.equals("ore_iridium") || name.equals("iridium_ore") || name.equals("item_iridium")) return new UUValue(120, 0);
        if (name.equals("industrial_diamond") || name.equals("diamond") || name.equals("emerald")) return new UUValue(50, 0);
        if (name.equals("advanced_alloy") || name.equals("composite") || name.equals("item_advanced_alloy") || name.equals("ingot_advanced_alloy")) return new UUValue(63, 0);
        if (name.equals("netherite_ingot")) return new UUValue(200, 0);
        if (name.equals("netherite_scrap")) return new UUValue(50, 0);
        if (name.equals("grin_powder")) return new UUValue(20, 0);

        // --- PROGRESSION MOD ITEMS ---
        if (name.equals("crushed_uranium_ore") || name.equals("uranium_drop") || name.equals("uranium238") || name.equals("ore_uranium")) return new UUValue(40, 0);
        if (name.equals("uranium_ingot") || name.equals("ingot_uranium")) return new UUValue(40, 0);
        // Runs before the generic ingot rule, so refined_iron_ingot costs 16 instead of the 12 the
        // iron match would give.
        if (name.equals("refined_iron_ingot") || name.equals("ingot_refined_iron") || name.equals("refined_iron")) return new UUValue(16, 0);
        
        // --- DUSTS & INGOTS ---
        boolean isDust = name.startsWith("dust_") || name.endsWith("_dust");
        boolean isIngot = name.startsWith("ingot_") || name.endsWith("_ingot");
        
        // An item counts as a dust or ingot by prefix or suffix. Its material is then found by
        // substring, and the first match wins: gold_dust costs 20, ingot_tin 12, bronze_ingot 10.
        // A dust or ingot that matches no material falls through to the checks below.
        if (isDust || isIngot) {
            if (name.contains("gold")) return new UUValue(20, 0);
            if (name.contains("silver") || name.contains("aluminum") || name.contains("aluminium")) return new UUValue(16, 0);
            if (name.contains("iron") || name.contains("tin")) return new UUValue(12, 0);
            if (name.contains("copper") || name.contains("bronze")) return new UUValue(10, 0);
            if (name.contains("coal") || name.contains("charcoal")) return new UUValue(5, 0);
            if (name.contains("clay")) return new UUValue(2, 0);
        }

        // --- PLANTS & RESIN ---
        if (name.endsWith("_seeds") || name.equals("seeds")) return new UUValue(2, 0);
        if (name.endsWith("_sapling") || name.equals("sapling_rubber") || name.equals("mangrove_propagule")) return new UUValue(2, 0);
        if (name.equals("silicon_dioxide")) return new UUValue(5, 0);
        if (name.equals("sticky_resin") || name.equals("latex")) return new UUValue(5, 0);

        // --- VANILLA MOBS ---
        if (name.equals("blaze_powder")) return new UUValue(10, 0);
        if (name.equals("blaze_rod")) return new UUValue(20, 0);
        if (name.equals("ender_pearl")) return new UUValue(40, 0);
        if (name.equals("ghast_tear")) return new UUValue(60, 0);
        if (name.equals("slime_ball")) return new UUValue(15, 0);

        // Reached only when no rule above matched.
        return VALUES.get(rl.toString());
    }
    
    /**
     * Returns one replication recipe for each registered item that has a UU value, for display in JEI
     */
    public static List<ReplicatorRecipe> getAllRecipes() {
        List<ReplicatorRecipe> recipes = new ArrayList<>();
        // Calls getValue once per registered item, so the exclusion and name rules decide which
        // items get a recipe, not just the map.
        for (Item item : ForgeRegistries.ITEMS) {
            UUValue val = getValue(item);
            // An energyCost above 0 is used as it is. Otherwise energy is 512 per unit of matter:
            // dirt at 1 gives 512, and nether_star at 600 gives 307200.
            if (val != null) {
                // Rebuild the recipe for JEI's display
                int eu = (val.energyCost > 0) ? val.energyCost : (val.uuMatterCost * 512);
                recipes.add(new ReplicatorRecipe(new ItemStack(item), val.uuMatterCost, eu));
            }
        }
        return recipes;
    }

    /**
     * The key must be the full namespace:path id for getValue to find it. It replaces any existing
     * entry, including a default, and a nonzero energy value replaces the 512-per-unit figure in
     * getAllRecipes.
     */
    public static void registerValue(String item, int cost, int energy) {
        VALUES.put(item, new UUValue(cost, energy));
    }
}
