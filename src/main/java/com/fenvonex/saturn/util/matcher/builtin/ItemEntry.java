/*
 * Matches stacks whose item is one particular item, whatever else the stack carries.
 */
package com.fenvonex.saturn.util.matcher.builtin;

import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemEntry(Item item) implements ItemMatcher.Entry {
    /**
     * Typed form {"type": ..., "item": "ns:path"}, beside the short plain-id form.
     */
    public static final MapCodec<ItemEntry> CODEC = BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").xmap(ItemEntry::new, ItemEntry::item);

    @Override
    public boolean matches(ItemStack stack) {
        return stack.is(this.item);
    }

    @Override
    public boolean itemLevel() {
        // Only the item is compared, so the answer is the same for every stack of that item.
        return true;
    }

    @Override
    public MapCodec<ItemEntry> codec() {
        return CODEC;
    }
}
