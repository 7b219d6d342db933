// Stand-in for Minecraft's ItemEnchantments component (enchantments and their levels on a stack).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.core.Holder;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Enchantment.CODEC, Codec.intRange(1, 255))
            .xmap(ItemEnchantments::new, ItemEnchantments::levels);

    public ItemEnchantments {
        levels = Map.copyOf(levels);
    }

    /**
     * Matches holders by their value object; Minecraft looks up the holder itself.
     */
    public int getLevel(Holder<Enchantment> enchantment) {
        for (Map.Entry<Holder<Enchantment>, Integer> entry : this.levels.entrySet())
            if (entry.getKey().value() == enchantment.value()) return entry.getValue();
        return 0;
    }
}
