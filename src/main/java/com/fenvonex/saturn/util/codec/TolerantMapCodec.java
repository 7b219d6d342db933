/*
 * Wraps key and value codecs so that decoding a map keeps going past bad entries, in input order;
 * encoding uses the strict unboundedMap codec.
 */
package com.fenvonex.saturn.util.codec;

import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * A map codec that drops the entries whose key or value fails to decode (logging why) and keeps
 * the rest, in their order. A value that is not a map still fails.
 */
public final class TolerantMapCodec<K, V> implements Codec<Map<K, V>> {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Codec<K> key;
    private final Codec<V> value;

    private TolerantMapCodec(Codec<K> key, Codec<V> value) {
        this.key = key;
        this.value = value;
    }

    public static <K, V> Codec<Map<K, V>> create(Codec<K> key, Codec<V> value) {
        return new TolerantMapCodec<>(key, value);
    }

    @Override
    public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
        return ops.getMapValues(input).map(entries -> {
            // LinkedHashMap keeps the input's entry order; a key that decodes equal to an earlier
            // one replaces its value but keeps the earlier position.
            Map<K, V> result = new LinkedHashMap<>();
            entries.forEach(entry -> {
                // Both sides are parsed before the check, so the log line can give the key's error
                // first and the value's otherwise.
                DataResult<K> k = this.key.parse(ops, entry.getFirst());
                DataResult<V> v = this.value.parse(ops, entry.getSecond());
                if (k.isError() || v.isError())
                    LOGGER.warn("Skipped map entry {}: {}", entry.getFirst(), (k.isError() ? k : v).error().orElseThrow().message());
                else result.put(k.getOrThrow(), v.getOrThrow());
            });
            // The returned map is an unmodifiable view over a map nothing else references.
            return Pair.of(Collections.unmodifiableMap(result), ops.empty());
        });
    }

    @Override
    public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
        // An entry that fails to encode gives an error result here; nothing is skipped.
        return Codec.unboundedMap(this.key, this.value).encode(input, ops, prefix);
    }

    @Override
    public String toString() {
        return "TolerantMap[" + this.key + " -> " + this.value + "]";
    }
}
