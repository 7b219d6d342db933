// Working replacement of DataFixerUpper's RecordBuilder (collects the fields of a map being
// encoded), written from its callers.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Here this is a concrete class built straight from the ops. In DataFixerUpper, RecordBuilder is
 * an interface that DynamicOps.mapBuilder() supplies.
 */
public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> entries = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public RecordBuilder<T> add(T key, T value) {
        this.entries.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, T value) {
        return this.add(this.ops.createString(key), value);
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial(error -> this.errors.add("Field \"" + key + "\": " + error)).ifPresent(v -> this.add(key, v));
        return this;
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        result.error().ifPresent(error -> this.errors.add(error.message()));
        return this;
    }

    public DataResult<T> build(T prefix) {
        DataResult<T> merged = this.ops.mergeToMap(prefix, this.entries);
        if (this.errors.isEmpty()) return merged;
        String message = String.join("; ", this.errors);
        return merged.flatMap(value -> DataResult.error(() -> message, value));
    }
}
