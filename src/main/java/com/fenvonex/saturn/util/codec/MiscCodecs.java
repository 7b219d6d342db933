package com.fenvonex.saturn.util.codec;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public final class MiscCodecs {
    /**
     * Non-blank string codec that returns an error result when the value is blank.
     */
    public static final Codec<String> NOT_BLANK_STRING = MiscCodecs.checked(Codec.STRING, s -> !s.isBlank());
    /**
     * Finite number codec that returns an error result when the value is infinite or NaN.
     */
    public static final Codec<Double> FINITE = Codec.DOUBLE
            .validate(value -> Double.isFinite(value) ? DataResult.success(value) : DataResult.error(() -> "Number value must be finite: " + value));
    /**
     * Positive double codec that returns an error result when the value is not finite or not positive.
     */
    public static final Codec<Double> POSITIVE_DOUBLE = MiscCodecs.FINITE.validate(v -> v > 0 ? DataResult.success(v) : DataResult.error(() -> "Number value must be positive: " + v));
    /**
     * Non-negative double codec that returns an error result when the value is not finite or negative.
     */
    public static final Codec<Double> NON_NEGATIVE_DOUBLE = MiscCodecs.FINITE.validate(v -> v >= 0 ? DataResult.success(v) : DataResult.error(() -> "Number value must be non-negative: " + v));

    /**
     * Text component codec that will try to parse the value as a translation key (such as <pre>"gui.done"</pre>)
     * and then try to parse as a descriptor component (such as <pre>{"text":"*copy this text*", "underlined": true}</pre>).
     */
    public static final Codec<Component> TRANSLATABLE_COMPONENT = Codec.either(Codec.STRING, ComponentSerialization.CODEC)
            .xmap(either -> either.map(Component::translatable, Function.identity()), Either::right);

    /**
     * Both codecs read their fields from the same enclosing map, so the two parts sit side by side
     * rather than nested.
     */
    public static <A, B> MapCodec<Pair<A, B>> pair(MapCodec<A> first, MapCodec<B> second) {
        return RecordCodecBuilder.mapCodec(i -> i
                .group(first.forGetter(Pair::getFirst),
                        second.forGetter(Pair::getSecond))
                .apply(i, Pair::of));
    }

    /**
     * Basically {@code Codec.Either<T, List<T>>}
     */
    public static <T> Codec<List<T>> combineCodec(Codec<T> codec) {
        // Decoding tries a bare element first, then a list. Encoding writes a one-element list as
        // a bare element, so ["a"] becomes "a". An empty or longer list stays a list.
        return Codec.either(codec, TolerantListCodec.create(codec))
                .xmap(e -> e.map(List::of, Function.identity()),
                        values -> values.size() == 1 ? Either.left(values.getFirst()) : Either.right(values));
    }

    /**
     * An optional sign is accepted, so "+7" decodes to 7 and is written back as "7" through
     * String.valueOf.
     */
    public static DataResult<Integer> parseInt(String value) {
        try {
            return DataResult.success(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            // The message mentions map keys because intObjectMap uses this for its keys.
            return DataResult.error(() -> "Invalid integer map key: " + value);
        }
    }

    /**
     * Only Exception is caught, so an Error from the supplier still propagates. An exception
     * without a message yields "Error mapping object: null".
     */
    @SuppressWarnings("all")
    public static <T> DataResult<T> mapOrError(Supplier<T> supplier) {
        try {
            return DataResult.success(supplier.get());
        } catch (Exception e) {
            return DataResult.error(() -> "Error mapping object: " + e.getMessage());
        }
    }

    public static Codec<String> string(String regex) {
        // String.matches must match the whole string and compiles the pattern on every check.
        return MiscCodecs.checked(Codec.STRING, s -> s.matches(regex));
    }

    public static <A> Codec<A> checked(Codec<A> codec, Predicate<A> validator) {
        // The error text is fixed and does not include the rejected value.
        return codec.validate(v -> validator.test(v)
                ? DataResult.success(v)
                : DataResult.error(() -> "Invalid configuration value"));
    }
}
