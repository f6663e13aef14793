/*
 * Checks the replicator recipes and item values that UUValueRegistry reports once a Host exists.
 * Each item with a value must get exactly one recipe, recorded here as "uu/eu". Name rules leave
 * some items without a value and give gold dust and gold ingot the same value. Entries added
 * through registerValue override those rules. keepValues copies the registry's static VALUES map
 * first and puts the copy back on close, so those additions do not carry into later tests.
 */
package com.wellevia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellevia.mod.integration.jei.ReplicatorRecipe;
import com.wellevia.mod.registry.UUValueRegistry;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

class UUValueRegistryTest {
    /** Puts UUValueRegistry's explicit values back when closed: registerValue changes them for the whole run. */
    @SuppressWarnings("unchecked")
    static AutoCloseable keepValues() throws ReflectiveOperationException {
        // Reflection reaches the map instance the registry itself reads, so clearing and refilling
        // it in place restores what later lookups see.
        Field field = UUValueRegistry.class.getDeclaredField("VALUES");
        field.setAccessible(true);
        Map<String, Object> values = (Map<String, Object>) field.get(null);
        // The copy holds the contents as they were when keepValues was called; the closer clears
        // the live map and refills it from this copy.
        Map<String, Object> kept = new HashMap<>(values);
        return () -> {
            values.clear();
            values.putAll(kept);
        };
    }

    private static Map<String, String> recipes() {
        Map<String, String> costs = new HashMap<>();
        for (ReplicatorRecipe r : UUValueRegistry.getAllRecipes()) {
            // The key is the output item's id, as in "minecraft:diamond". put returns the earlier
            // cost if an id shows up twice, so a duplicate recipe fails here rather than being
            // silently overwritten.
            assertNull(costs.put(r.getOutput().getItem().toString(), r.getUuCost() + "/" + r.getEuCost()), "one recipe per item");
        }
        return costs;
    }

    private static Integer uu(String id) {
        // Returns null when the registry gives the item no value, which is how the tests below
        // check that a name rule excluded it.
        UUValueRegistry.UUValue value = UUValueRegistry.getValue(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
        return value == null ? null : value.uuMatterCost;
    }

    @Test
    void listsOneRecipePerValuedItemAndTakesOtherModsValues() throws Exception {
        new Host();
        Map<String, String> costs = recipes();
        // The number of valued items must equal the number of distinct recipe ids. Together with
        // the duplicate check, this means the recipe count matches the valued-item count one for
        // one.
        assertEquals(ForgeRegistries.ITEMS.getValues().stream().filter(i -> UUValueRegistry.getValue(i) != null).count(), costs.size());
        // These expectations show the EU cost as 512 per UU: 50 × 512 = 25,600, 1 × 512 = 512 and
        // 5 × 512 = 2,560.
        assertEquals("50/25600", costs.get("minecraft:diamond"));
        assertEquals("1/512", costs.get("minecraft:dirt"));
        assertEquals("5/2560", costs.get("wellevia:silicon_dioxide"));

        // try-with-resources puts the values back even when an assertion inside fails.
        try (AutoCloseable kept = keepValues()) {
            // As another mod would: an explicit entry wins over an exclusion and over a name rule.
            UUValueRegistry.registerValue("ic2:plate_iron", 9, 1000);
            // An EU cost of 0 is expected to fall back to 512 per UU: 30 × 512 = 15,360. The
            // explicit 1000 for the plate is kept as given.
            UUValueRegistry.registerValue("minecraft:iron_ingot", 30, 0);
            costs = recipes();
            assertEquals("9/1000", costs.get("ic2:plate_iron"));
            assertEquals("30/15360", costs.get("minecraft:iron_ingot"));
        }
    }

    @Test
    void nameRulesExcludeWithExceptionsAndValueDustsAndIngotsByMetal() {
        new Host();
        // Each of these ids is expected to have no value, and the id is passed as the failure
        // message.
        for (String id : List.of("ic2:plate_iron", "minecraft:iron_pickaxe", "minecraft:iron_helmet", "minecraft:iron_ore", "minecraft:gold_block", "minecraft:stick")) {
            assertNull(uu(id), id);
        }
        // These ids are still expected to carry values, as exceptions to the exclusions checked
        // above.
        assertEquals(20, uu("minecraft:blaze_rod"));
        assertEquals(120, uu("ic2:iridium_ore"));
        assertEquals(40, uu("ic2:ore_uranium"));
        assertEquals(40, uu("ic2:crushed_uranium_ore"));

        // Gold dust and gold ingot share the value 20, while other metals' ingots get their own
        // values.
        assertEquals(20, uu("ic2:dust_gold"));
        assertEquals(20, uu("minecraft:gold_ingot"));
        assertEquals(12, uu("minecraft:iron_ingot"));
        assertEquals(10, uu("minecraft:copper_ingot"));
        assertEquals(2, uu("minecraft:oak_sapling"));
        assertEquals(5, uu("minecraft:coal"));
    }
}
