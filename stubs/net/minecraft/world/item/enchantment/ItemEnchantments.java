// Stand-in for Minecraft's ItemEnchantments component (enchantments and their levels on a stack).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public ItemEnchantments {
        levels = Map.copyOf(levels);
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        for (Map.Entry<Holder<Enchantment>, Integer> entry : this.levels.entrySet())
            if (entry.getKey().value() == enchantment.value()) return entry.getValue();
        return 0;
    }

    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> changed = new LinkedHashMap<>(this.levels);
        changed.keySet().removeIf(holder -> holder.value() == enchantment.value());
        if (level > 0) changed.put(enchantment, level);
        return new ItemEnchantments(changed);
    }
}
