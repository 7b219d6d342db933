/*
 * Reads registry references that may be a single entry or a tag, then turns a decoded list of them
 * into holders taken from a registry lookup. holderOrTag is used while decoding, and resolve runs
 * later, once a lookup is at hand, so tags stay unexpanded until then.
 */
package com.fenvonex.saturn.util.codec;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    /**
     * "ns:path" must name a registered entry, while "#ns:path" is a tag that need not exist yet. A
     * tag encodes back with its "#".
     */
    public static <T> Codec<Either<Holder<T>, TagKey<T>>> holderOrTag(ResourceKey<? extends Registry<T>> registry) {
        // Either tries the entry codec first and falls back to the tag codec only when it fails;
        // RegistryFixedCodec needs registry-aware ops to decode.
        return Codec.either(RegistryFixedCodec.create(registry), TagKey.hashedCodec(registry));
    }

    /**
     * Maps every entry onto the lookup's own holders, so they equal the holders it lists; tags
     * expand to their members, an unknown tag or id gives nothing, and repeats are dropped.
     */
    public static <T> List<Holder<T>> resolve(List<Either<Holder<T>, TagKey<T>>> values, HolderLookup.RegistryLookup<T> lookup) {
        // A holder with no key yields nothing; an id that also sits inside a listed tag is kept
        // once, at its first position.
        return values.stream().<Holder<T>>flatMap(value -> value.map(
                holder -> holder.unwrapKey().flatMap(lookup::get).stream(),
                tag -> lookup.get(tag).stream().flatMap(HolderSet::stream)
        )).distinct().toList();
    }

    public static <T> List<Holder<T>> resolve(List<Either<Holder<T>, TagKey<T>>> values, HolderLookup.Provider access, ResourceKey<? extends Registry<T>> registry) {
        return resolve(values, access.lookupOrThrow(registry));
    }

    private RegistryCodecs() {
    }
}
