/*
 * Builds network stream codecs for enums, hash sets, long matrices and boolean lists on top of
 * ByteBufCodecs. The matrix and boolean codecs convert between the boxed lists that ByteBufCodecs
 * reads and fastutil lists.
 */
package com.fenvonex.saturn.util.codec;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.booleans.BooleanArrayList;
import it.unimi.dsi.fastutil.booleans.BooleanList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class MiscStreamCodecs {
    public static <T extends Enum<T>> StreamCodec<ByteBuf, T> enumCodec(Class<T> clazz) {
        if (!clazz.isEnum()) throw new IllegalArgumentException("Class must be an enum");
        // Encoding writes the ordinal, and decoding uses it as an index into getEnumConstants.
        // Reordering the constants therefore changes what a value means, and an out-of-range index
        // throws.
        return ByteBufCodecs.idMapper(i -> clazz.getEnumConstants()[i], Enum::ordinal);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, Set<V>> set() {
        // Integer.MAX_VALUE leaves the element count effectively unbounded.
        return MiscStreamCodecs.set(Integer.MAX_VALUE);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, Set<V>> set(int maxSize) {
        return c -> ByteBufCodecs.collection(HashSet::new, c, maxSize);
    }

    public static StreamCodec<ByteBuf, List<LongList>> longMatrix(int maxRows, int maxColumns) {
        // Each inner VAR_LONG list is capped at maxColumns and mapped to a LongArrayList before
        // the outer list applies the maxRows cap.
        return ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list(maxColumns))
                .<LongList>map(LongArrayList::new, row -> row.longStream().boxed().toList())
                .apply(ByteBufCodecs.list(maxRows));
    }

    public static StreamCodec<ByteBuf, BooleanList> booleans(int maxSize) {
        return ByteBufCodecs.BOOL.apply(ByteBufCodecs.list(maxSize))
                .map(BooleanArrayList::new, booleans -> booleans);
    }
}
