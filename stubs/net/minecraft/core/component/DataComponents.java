// Stand-in for Minecraft's DataComponents (the item components the mod reads).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Unit;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

import org.jspecify.annotations.Nullable;

public final class DataComponents {
    // The mod only asks whether a stack has these three, so their value is a marker here.
    public static final DataComponentType<Unit> CONSUMABLE = register("consumable", Unit.CODEC);
    public static final DataComponentType<Unit> BLOCKS_ATTACKS = register("blocks_attacks", Unit.CODEC);
    public static final DataComponentType<Unit> KINETIC_WEAPON = register("kinetic_weapon", Unit.CODEC);
    /**
     * With no codec here, codecOrThrow throws, while Minecraft's equippable component is
     * persistent and saved with its codec.
     */
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", null);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", ItemEnchantments.CODEC);

    /** Loads the class, so its entries are registered. */
    public static void bootstrap() {
    }

    private static <T> DataComponentType<T> register(String name, @Nullable Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "minecraft:" + name, new DataComponentType<>(codec));
    }
}
