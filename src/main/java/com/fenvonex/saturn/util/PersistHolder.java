/*
 * Pairs a registry identifier with the value it names so the two can be encoded together. The
 * codecs write the id under "id" in the same map as the value's own fields, and decoding rebuilds
 * the pair directly without any registry lookup.
 */
package com.fenvonex.saturn.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public record PersistHolder<T>(Identifier id, T value) {
    public PersistHolder(Holder<T> holder) {
        this(HolderHelper.id(holder), holder.value());
    }

    public static <T> MapCodec<PersistHolder<T>> mapCodec(MapCodec<T> value) {
        return RecordCodecBuilder.mapCodec(i -> i.group(Identifier.CODEC.fieldOf("id").forGetter(PersistHolder::id), value.forGetter(PersistHolder::value)).apply(i, PersistHolder::new));
    }

    public static <T> Codec<PersistHolder<T>> codec(MapCodec<T> value) {
        return mapCodec(value).codec();
    }
}
