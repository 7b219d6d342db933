/*
 * Matches stacks whose item belongs to one item tag.
 */
package com.fenvonex.saturn.util.matcher.builtin;

import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record TagEntry(TagKey<Item> tag) implements ItemMatcher.Entry {
    /**
     * The typed form names the tag without "#", as in {"type": ..., "tag": "ns:path"}, unlike the
     * short form "#ns:path".
     */
    public static final MapCodec<TagEntry> CODEC = TagKey.codec(Registries.ITEM).fieldOf("tag").xmap(TagEntry::new, TagEntry::tag);

    @Override
    public boolean matches(ItemStack stack) {
        return stack.is(this.tag);
    }

    @Override
    public boolean itemLevel() {
        // Tag membership depends on the item alone, so the answer is the same for every stack of
        // that item.
        return true;
    }

    @Override
    public MapCodec<TagEntry> codec() {
        return CODEC;
    }
}
