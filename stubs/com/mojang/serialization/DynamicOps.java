// Working replacement of DataFixerUpper's DynamicOps (reads and builds values of one format),
// written from its callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * The ten abstract methods define a format; everything else is built on them. A value equal to
 * {@link #empty()} stands for "nothing yet" when merging.
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    /** Keys are string values of this format. */
    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default T emptyMap() {
        return this.createMap(Stream.empty());
    }

    default T createInt(int value) {
        return this.createNumeric(value);
    }

    default T createLong(long value) {
        return this.createNumeric(value);
    }

    default T createFloat(float value) {
        return this.createNumeric(value);
    }

    default T createDouble(double value) {
        return this.createNumeric(value);
    }

    default T createMap(Map<T, T> map) {
        return this.createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        // Here any nonzero number reads as true, so 0.5 and 256 both give true. DataFixerUpper's
        // default tests byteValue() != 0 instead, which gives false for both.
        return this.getNumberValue(input).map(n -> n.doubleValue() != 0).mapError(e -> "Not a boolean: " + input);
    }

    default DataResult<MapLike<T>> getMap(T input) {
        return this.getMapValues(input).map(entries -> MapLike.of(this, input, entries));
    }

    default DataResult<T> mergeToList(T list, List<T> values) {
        if (Objects.equals(list, this.empty())) return DataResult.success(this.createList(values.stream()));
        return this.getStream(list).map(old -> this.createList(Stream.concat(old, values.stream())));
    }

    default DataResult<T> mergeToMap(T map, MapLike<T> values) {
        Map<T, T> entries = new LinkedHashMap<>();
        values.entries().forEach(p -> entries.put(p.getFirst(), p.getSecond()));
        return this.mergeToMap(map, entries);
    }

    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        if (Objects.equals(map, this.empty())) return DataResult.success(this.createMap(values));
        return this.getMapValues(map).map(old -> {
            Map<T, T> all = new LinkedHashMap<>();
            old.forEach(p -> all.put(p.getFirst(), p.getSecond()));
            all.putAll(values);
            return this.createMap(all);
        });
    }

    /**
     * Rebuilds input in outOps: maps, then lists, numbers and strings; anything else becomes empty.
     */
    @SuppressWarnings("unchecked")
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        // DataFixerUpper leaves convertTo abstract, so each format writes its own. This default
        // serves any ops that does not override it and never calls outOps.createBoolean, so a
        // boolean input carries over only as a number or a string, or else becomes empty.
        if (outOps == this) return (U) input;
        if (Objects.equals(input, this.empty())) return outOps.empty();
        DataResult<Stream<Pair<T, T>>> map = this.getMapValues(input);
        if (map.isSuccess())
            return outOps.createMap(map.getOrThrow().map(p -> Pair.of(this.convertTo(outOps, p.getFirst()), this.convertTo(outOps, p.getSecond()))));
        DataResult<Stream<T>> list = this.getStream(input);
        if (list.isSuccess()) return outOps.createList(list.getOrThrow().map(value -> this.convertTo(outOps, value)));
        DataResult<Number> number = this.getNumberValue(input);
        if (number.isSuccess()) return outOps.createNumeric(number.getOrThrow());
        return this.getStringValue(input).map(outOps::createString).result().orElseGet(outOps::empty);
    }
}
