/*
 * Describes item tests read from data as lists of entries, any one of which may accept a stack.
 * Entries come in a short string form for items and tags, or as a typed object dispatched through
 * a registry.
 */
package com.fenvonex.saturn.util.matcher;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.matcher.builtin.ItemEntry;
import com.fenvonex.saturn.util.matcher.builtin.TagEntry;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Something that accepts an item stack when any of its entries does.
 */
public interface ItemMatcher {
    Codec<List<Entry>> ENTRIES_CODEC = Entry.CODEC.listOf();

    List<Entry> entries();

    /**
     * An empty stack never matches.
     */
    static boolean matches(ItemMatcher matcher, ItemStack stack) {
        // The empty check runs first, so entries never see an empty stack; a matcher with no
        // entries never matches.
        return !stack.isEmpty() && matcher.entries().stream().anyMatch(entry -> entry.matches(stack));
    }

    interface Entry {
        Codec<Entry> TYPED_CODEC = SaturnRegistries.ITEM_MATCHER_ENTRY_TYPE.byNameCodec().dispatch("type", Entry::codec, Function.identity());
        /**
         * "ns:path" is an item and "#ns:path" an item tag; other entry types are typed objects.
         */
        Codec<Entry> SHORT_CODEC = Codec.either(TagKey.hashedCodec(Registries.ITEM), BuiltInRegistries.ITEM.byNameCodec()).xmap(
                either -> either.<Entry>map(TagEntry::new, ItemEntry::new),
                entry -> entry instanceof TagEntry(TagKey<Item> tag) ? Either.left(tag) : Either.right(((ItemEntry) entry).item()));
        /**
         * Item and tag entries are always written in short form; any other entry type is written
         * as a typed object.
         */
        Codec<Entry> CODEC = Codec.either(SHORT_CODEC, TYPED_CODEC).xmap(
                either -> either.map(Function.identity(), Function.identity()),
                entry -> entry instanceof ItemEntry || entry instanceof TagEntry ? Either.left(entry) : Either.right(entry));

        boolean matches(ItemStack stack);

        /**
         * True when the answer depends on the stack's Item alone, so it can be cached per Item.
         */
        boolean itemLevel();

        MapCodec<? extends Entry> codec();
    }
}
