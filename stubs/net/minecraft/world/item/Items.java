// Stand-in for Minecraft's Items: the vanilla items that the mod and its jobs use, registered
// under their minecraft ids (AIR first, so its numeric id is 0).
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every entry here is a plain Item with only a stack size set, unlike Minecraft, where for example
 * BUCKET is a BucketItem, IRON_PICKAXE a PickaxeItem and DIRT a BlockItem tied to its block.
 */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item DIRT = register("dirt", new Item(new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item OAK_SAPLING = register("oak_sapling", new Item(new Item.Properties()));
    public static final Item IRON_ORE = register("iron_ore", new Item(new Item.Properties()));
    public static final Item GOLD_BLOCK = register("gold_block", new Item(new Item.Properties()));
    public static final Item BLAZE_ROD = register("blaze_rod", new Item(new Item.Properties()));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().m_41487_(1)));
    public static final Item IRON_HELMET = register("iron_helmet", new Item(new Item.Properties().m_41487_(1)));

    public static final Item f_41852_ = AIR;
    public static final Item f_42446_ = BUCKET;
    public static final Item f_42398_ = STICK;

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register("minecraft:" + name, item);
        return item;
    }
}
