// Working replacement of DataFixerUpper's Codec (reads and writes a value in any DynamicOps
// format), written from its callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Implement decode and encode; the rest is built on them. Errors name the field, element or value
 * that failed, innermost last, e.g. {@code Field "rows": Element 1: Not a string: 5}.
 */
public interface Codec<A> {
    Codec<Boolean> BOOL = primitive("Bool", DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<Integer> INT = primitive("Int", (ops, v) -> ops.getNumberValue(v).map(Number::intValue), DynamicOps::createInt);
    Codec<Long> LONG = primitive("Long", (ops, v) -> ops.getNumberValue(v).map(Number::longValue), DynamicOps::createLong);
    Codec<Float> FLOAT = primitive("Float", (ops, v) -> ops.getNumberValue(v).map(Number::floatValue), DynamicOps::createFloat);
    Codec<Double> DOUBLE = primitive("Double", (ops, v) -> ops.getNumberValue(v).map(Number::doubleValue), DynamicOps::createDouble);
    Codec<String> STRING = primitive("String", DynamicOps::getStringValue, DynamicOps::createString);
    /** Keeps any value as it is, with the ops it was read with. */
    Codec<Dynamic<?>> PASSTHROUGH = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Dynamic<?>, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.success(Pair.of(new Dynamic<>(ops, input), ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(Dynamic<?> input, DynamicOps<T> ops, T prefix) {
            T value = input.convert(ops).getValue();
            if (Objects.equals(prefix, ops.empty())) return DataResult.success(value);
            if (Objects.equals(value, ops.empty())) return DataResult.success(prefix);
            return ops.getMap(value).flatMap(map -> ops.mergeToMap(prefix, map));
        }

        @Override
        public String toString() {
            return "Passthrough";
        }
    };

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return this.decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return this.encode(value, ops, ops.empty());
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "Missing field \"" + name + "\" in " + input);
                return self.parse(ops, value).mapError(e -> "Field \"" + name + "\": " + e);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, self.encodeStart(ops, input));
            }
        };
    }

    /** An absent or empty field reads as empty; an empty value is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return this.optionalField(name, false);
    }

    /** An absent field reads as fallback; a value equal to fallback is not written. */
    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return withDefault(this.optionalField(name, false), fallback);
    }

    /** Like optionalFieldOf, but a value that fails to decode also reads as absent. */
    default MapCodec<Optional<A>> lenientOptionalFieldOf(String name) {
        return this.optionalField(name, true);
    }

    default MapCodec<A> lenientOptionalFieldOf(String name, A fallback) {
        return withDefault(this.optionalField(name, true), fallback);
    }

    private MapCodec<Optional<A>> optionalField(String name, boolean lenient) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                // This stub also reads a value equal to ops.empty() as absent; DataFixerUpper's
                // optional field treats only a missing key that way and parses any present value.
                if (value == null || Objects.equals(value, ops.empty())) return DataResult.success(Optional.empty());
                DataResult<A> result = self.parse(ops, value);
                if (lenient && result.isError()) return DataResult.success(Optional.empty());
                return result.map(Optional::of).mapError(e -> "Field \"" + name + "\": " + e);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
            }
        };
    }

    private static <A> MapCodec<A> withDefault(MapCodec<Optional<A>> codec, A fallback) {
        return codec.xmap(value -> value.orElse(fallback), value -> Objects.equals(value, fallback) ? Optional.empty() : Optional.of(value));
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default Codec<List<A>> listOf(int min, int max) {
        return this.listOf().validate(list -> list.size() >= min && list.size() <= max
                ? DataResult.success(list)
                : DataResult.error(() -> "List has " + list.size() + " elements, expected " + min + " to " + max + ": " + list));
    }

    default Codec<List<A>> sizeLimitedListOf(int max) {
        return this.listOf(0, max);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.<S, T>of(s, p.getSecond())));
            }

            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return this.flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return this.flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    /** The checker runs on both decode and encode. */
    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return this.flatXmap(checker, checker);
    }

    /**
     * Reads typeKey with this codec, then the rest of the same map with the MapCodec that the
     * type names, so the variant's fields sit beside typeKey.
     */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new MapCodec<E>() {
            @Override
            public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
                T key = input.get(typeKey);
                if (key == null) return DataResult.error(() -> "Missing field \"" + typeKey + "\" in " + input);
                return self.parse(ops, key).mapError(e -> "Field \"" + typeKey + "\": " + e).flatMap(k -> {
                    MapCodec<? extends E> variant = codec.apply(k);
                    if (variant == null) return DataResult.error(() -> "No codec for " + typeKey + " " + key);
                    return variant.decode(ops, input).<E>map(e -> e).mapError(e -> "In " + typeKey + " " + key + ": " + e);
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> RecordBuilder<T> encode(E input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                A key = type.apply(input);
                prefix.add(typeKey, self.encodeStart(ops, key));
                MapCodec<E> variant = (MapCodec<E>) codec.apply(key);
                if (variant == null) return prefix.withErrorsFrom(DataResult.error(() -> "No codec for " + typeKey + " " + key));
                return variant.encode(input, ops, prefix);
            }
        }.codec();
    }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> values = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    List<T> elements = stream.toList();
                    for (int i = 0; i < elements.size(); i++) {
                        int index = i;
                        element.parse(ops, elements.get(i)).resultOrPartial(e -> errors.add("Element " + index + ": " + e)).ifPresent(values::add);
                    }
                    Pair<List<A>, T> result = Pair.of(Collections.unmodifiableList(values), ops.empty());
                    return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
                });
            }

            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> values = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < input.size(); i++) {
                    int index = i;
                    element.encodeStart(ops, input.get(i)).resultOrPartial(e -> errors.add("Element " + index + ": " + e)).ifPresent(values::add);
                }
                DataResult<T> result = ops.mergeToList(prefix, values);
                return errors.isEmpty() ? result : result.flatMap(value -> DataResult.error(() -> String.join("; ", errors), value));
            }
        };
    }

    /** Tries first, then second; fails only when both fail, with both messages. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<F, T>> left = first.decode(ops, input);
                if (left.isSuccess()) return left.map(p -> Pair.of(Either.left(p.getFirst()), p.getSecond()));
                DataResult<Pair<S, T>> right = second.decode(ops, input);
                if (right.isSuccess()) return right.map(p -> Pair.of(Either.right(p.getFirst()), p.getSecond()));
                String leftError = left.error().orElseThrow().message();
                String rightError = right.error().orElseThrow().message();
                return DataResult.error(() -> "Neither alternative fits " + input + ": first: " + leftError + "; second: " + rightError);
            }

            @Override
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
            }
        };
    }

    /** A map with any keys that keyCodec reads from the format's string keys. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> values = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach(p -> {
                        DataResult<K> key = keyCodec.parse(ops, p.getFirst()).mapError(e -> "Key " + p.getFirst() + ": " + e);
                        DataResult<V> value = valueCodec.parse(ops, p.getSecond()).mapError(e -> "Value of " + p.getFirst() + ": " + e);
                        key.error().ifPresent(e -> errors.add(e.message()));
                        value.error().ifPresent(e -> errors.add(e.message()));
                        if (key.isSuccess() && value.isSuccess() && values.put(key.getOrThrow(), value.getOrThrow()) != null)
                            errors.add("Duplicate key " + p.getFirst());
                    });
                    Pair<Map<K, V>, T> result = Pair.of(Collections.unmodifiableMap(values), ops.empty());
                    return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
                });
            }

            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> builder = new RecordBuilder<>(ops);
                input.forEach((k, v) -> {
                    DataResult<T> key = keyCodec.encodeStart(ops, k);
                    DataResult<T> value = valueCodec.encodeStart(ops, v).mapError(e -> "Value of " + k + ": " + e);
                    builder.withErrorsFrom(key).withErrorsFrom(value);
                    if (key.isSuccess() && value.isSuccess()) builder.add(key.getOrThrow(), value.getOrThrow());
                });
                return builder.build(prefix);
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(range(min, max));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(range(min, max));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(range(min, max));
    }

    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> range(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
    }

    static Codec<String> string(int min, int max) {
        return STRING.validate(value -> value.length() >= min && value.length() <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "String \"" + value + "\" has length " + value.length() + ", expected " + min + " to " + max));
    }

    /**
     * For a codec that refers to itself; wrapped gets the finished codec and is applied once, on
     * first use.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <A> Codec<A> recursive(String name, Function<Codec<A>, Codec<A>> wrapped) {
        Codec<A>[] self = new Codec[1];
        Supplier<Codec<A>> inner = new Supplier<>() {
            private Codec<A> codec;

            @Override
            public synchronized Codec<A> get() {
                if (this.codec == null) this.codec = wrapped.apply(self[0]);
                return this.codec;
            }
        };
        self[0] = lazy(name, inner);
        return self[0];
    }

    private static <A> Codec<A> lazy(String name, Supplier<Codec<A>> inner) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return inner.get().decode(ops, input);
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return inner.get().encode(input, ops, prefix);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <A> Codec<A> primitive(String name, BiFunction<DynamicOps<Object>, Object, DataResult<A>> read, BiFunction<DynamicOps<Object>, A, Object> write) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return read.apply((DynamicOps<Object>) ops, input).map(value -> Pair.of(value, ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                T value = (T) write.apply((DynamicOps<Object>) ops, input);
                if (Objects.equals(prefix, ops.empty())) return DataResult.success(value);
                return DataResult.error(() -> "Cannot write " + name + " " + input + " into " + prefix, prefix);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }
}
