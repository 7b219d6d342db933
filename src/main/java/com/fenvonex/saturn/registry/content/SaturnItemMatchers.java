/*
 * Names the two kinds of item matcher entry, saturn:item and saturn:tag, by their codecs, so a
 * matcher's entries can be decoded by type; both are queued when the class loads.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.fenvonex.saturn.util.matcher.builtin.ItemEntry;
import com.fenvonex.saturn.util.matcher.builtin.TagEntry;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnItemMatchers {
    public static final DeferredRegister<MapCodec<? extends ItemMatcher.Entry>> REGISTRY = DeferredRegister.create(SaturnRegistries.ITEM_MATCHER_ENTRY_TYPE, "saturn");

    static {
        REGISTRY.register("item", () -> ItemEntry.CODEC);
        REGISTRY.register("tag", () -> TagEntry.CODEC);
    }

    private SaturnItemMatchers() {
    }
}
