// Working replacement of DataFixerUpper's MapLike (a read view of a map value), written from its
// callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public interface MapLike<T> {
    /** The value under key, or null when absent. */
    T get(String key);

    Stream<Pair<T, T>> entries();

    /**
     * A view of entries read from source; keys are looked up by their string value.
     */
    static <T> MapLike<T> of(DynamicOps<T> ops, Object source, Stream<Pair<T, T>> entries) {
        List<Pair<T, T>> list = entries.toList();
        Map<String, T> byName = new LinkedHashMap<>();
        list.forEach(p -> ops.getStringValue(p.getFirst()).result().ifPresent(name -> byName.put(name, p.getSecond())));
        return new MapLike<>() {
            @Override
            public T get(String key) {
                return byName.get(key);
            }

            @Override
            public Stream<Pair<T, T>> entries() {
                return list.stream();
            }

            @Override
            public String toString() {
                return String.valueOf(source);
            }
        };
    }
}
