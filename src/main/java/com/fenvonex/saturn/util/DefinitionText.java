/*
 * Builds translation keys and text components for registry entries from a registry id, an entry id
 * and an optional suffix. The holder and key overloads all funnel into the two Identifier key
 * methods, and the text methods wrap those keys; resolved and nameOrId fall back to the raw id
 * when no translation exists.
 */
package com.fenvonex.saturn.util;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DefinitionText {
    public static final String DESCRIPTION_SUFFIX = "description";
    public static final String MINOR_STAGE_SUFFIX = "minor_stage";

    /**
     * Direct holders with no registry key cannot be named, so they throw IllegalArgumentException.
     */
    private static ResourceKey<?> keyOf(Holder<?> holder) {
        return holder.unwrapKey().orElseThrow(() -> new IllegalArgumentException("A holder that names no registry entry has no definition text"));
    }

    public static String key(Holder<?> holder) {
        return key(keyOf(holder));
    }

    public static String key(ResourceKey<?> key) {
        return key(key.registry(), key.identifier());
    }

    public static <T> String key(ResourceKey<Registry<T>> registry, Identifier id) {
        return key(registry.identifier(), id);
    }

    /**
     * For registry minecraft:item and id saturn:gear this gives minecraft.item.saturn.gear.
     */
    public static String key(Identifier registry, Identifier id) {
        return id.toLanguageKey(registry.toLanguageKey());
    }

    public static String key(Holder<?> holder, String suffix) {
        return key(keyOf(holder), suffix);
    }

    public static String key(ResourceKey<?> key, String suffix) {
        return key(key.registry(), key.identifier(), suffix);
    }

    public static <T> String key(ResourceKey<Registry<T>> registry, Identifier id, String suffix) {
        return key(registry.identifier(), id, suffix);
    }

    /**
     * The suffix is appended after another dot, so adding description to the key above gives
     * minecraft.item.saturn.gear.description.
     */
    public static String key(Identifier registry, Identifier id, String suffix) {
        return id.toLanguageKey(registry.toLanguageKey(), suffix);
    }

    private static MutableComponent translatable(String key) {
        return Component.translatable(key);
    }

    /**
     * Each text method returns a translatable component for the matching key; the key is looked up
     * only when the text is rendered.
     */
    public static MutableComponent text(Holder<?> holder) {
        return translatable(key(holder));
    }

    public static MutableComponent text(ResourceKey<?> key) {
        return translatable(key(key));
    }

    public static <T> MutableComponent text(ResourceKey<Registry<T>> registry, Identifier id) {
        return translatable(key(registry, id));
    }

    public static MutableComponent text(Identifier registry, Identifier id) {
        return translatable(key(registry, id));
    }

    public static MutableComponent text(Holder<?> holder, String suffix) {
        return translatable(key(holder, suffix));
    }

    public static MutableComponent text(ResourceKey<?> key, String suffix) {
        return translatable(key(key, suffix));
    }

    public static <T> MutableComponent text(ResourceKey<Registry<T>> registry, Identifier id, String suffix) {
        return translatable(key(registry, id, suffix));
    }

    public static MutableComponent text(Identifier registry, Identifier id, String suffix) {
        return translatable(key(registry, id, suffix));
    }

    public static MutableComponent description(Holder<?> holder) {
        return text(holder, DESCRIPTION_SUFFIX);
    }

    public static MutableComponent minorStage(Holder<?> holder, int index) {
        // Index 2 gives the suffix minor_stage.2.
        return text(holder, MINOR_STAGE_SUFFIX + '.' + index);
    }

    public static Optional<MutableComponent> resolved(Component text) {
        // A translatable with no fallback whose key the current language lacks would show the raw
        // key, so it counts as unresolved; only the top-level contents are checked.
        if (text.getContents() instanceof TranslatableContents contents && contents.getFallback() == null && !Language.getInstance().has(contents.getKey()))
            return Optional.empty();
        // Text that renders blank is also unresolved; a resolved result is a copy, so styling it
        // leaves the input unchanged.
        return text.getString().isBlank() ? Optional.empty() : Optional.of(text.copy());
    }

    public static MutableComponent nameOrId(Holder<?> holder) {
        // Falls back to the entry id as literal text, such as saturn:gear.
        return resolved(text(holder)).orElseGet(() -> Component.literal(keyOf(holder).identifier().toString()));
    }

    public static MutableComponent nameOrId(ResourceKey<?> key) {
        return resolved(text(key)).orElseGet(() -> Component.literal(key.identifier().toString()));
    }

    public static <T> MutableComponent nameOrId(ResourceKey<Registry<T>> registry, Identifier id) {
        return resolved(text(registry, id)).orElseGet(() -> Component.literal(id.toString()));
    }
}
