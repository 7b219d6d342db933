// Stand-in for Minecraft's Items (a few vanilla items, registered on first use).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item STONE = register("stone", 64);
    public static final Item DIRT = register("dirt", 64);
    public static final Item STICK = register("stick", 64);
    public static final Item APPLE = register("apple", 64);
    public static final Item BREAD = register("bread", 64);
    public static final Item ARROW = register("arrow", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    /**
     * These are plain items here, with no durability or attack stats, unlike Minecraft's diamond
     * sword and bow.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item BOW = register("bow", 1);
    public static final Item BONE_MEAL = register("bone_meal", 64);

    private static Item register(String name, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item(new Item.Properties().stacksTo(maxStackSize)));
    }

    public static void bootstrap() {
    }
}
