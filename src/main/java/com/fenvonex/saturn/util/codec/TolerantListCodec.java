/*
 * Wraps an element codec so that decoding a list keeps going past bad elements, while encoding is
 * left to the strict list codec.
 */
package com.fenvonex.saturn.util.codec;

import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * A list codec that drops the elements that fail to decode (logging why) and keeps the rest. A
 * value that is not a list still fails.
 */
public final class TolerantListCodec<A> implements Codec<List<A>> {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Codec<A> element;

    private TolerantListCodec(Codec<A> element) {
        this.element = element;
    }

    public static <A> Codec<List<A>> create(Codec<A> element) {
        return new TolerantListCodec<>(element);
    }

    @Override
    public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
        // getStream fails for a non-list input, and that error is returned as it is.
        return ops.getStream(input).map(stream -> {
            List<A> result = new ArrayList<>();
            // Each element is parsed on its own, so with an int element codec [1, "x", 3] decodes
            // to [1, 3] and logs one warning for "x".
            stream.forEach(value -> this.element.parse(ops, value)
                    .ifSuccess(result::add)
                    .ifError(error -> LOGGER.warn("Skipped list entry {}: {}", value, error.message())));
            // The whole input is consumed, so the remainder is ops.empty(); the copy is
            // unmodifiable.
            return Pair.of(List.copyOf(result), ops.empty());
        });
    }

    @Override
    public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
        // Encoding is not tolerant: an element that fails to encode gives an error result.
        return this.element.listOf().encode(input, ops, prefix);
    }

    @Override
    public String toString() {
        return "TolerantList[" + this.element + "]";
    }
}
