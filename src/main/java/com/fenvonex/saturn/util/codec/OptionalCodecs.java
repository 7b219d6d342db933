/*
 * Builds optional map-codec fields that decode to primitive optional types instead of an Optional
 * of a boxed value. Each public factory creates an optionalFieldOf or lenientOptionalFieldOf field
 * for a plain, ranged, color or caller-supplied codec. It then passes that field to the matching
 * pack method, which uses xmap to convert between Optional<Boxed> and the primitive optional. An
 * empty result means the field was absent on decode, and an empty value is omitted on encode.
 */
package com.fenvonex.saturn.util.codec;

import com.fenvonex.saturn.util.OptionalBoolean;
import com.fenvonex.saturn.util.OptionalFloat;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;

import net.minecraft.util.ExtraCodecs;

public final class OptionalCodecs {
    public static MapCodec<OptionalBoolean> boolCodec(String name) {
        return OptionalCodecs.packBool(Codec.BOOL.optionalFieldOf(name));
    }

    /**
     * Unlike boolCodec, a field that is present but fails to decode is treated as absent instead
     * of failing the whole decode.
     */
    public static MapCodec<OptionalBoolean> lenientBoolCodec(String name) {
        return OptionalCodecs.packBool(Codec.BOOL.lenientOptionalFieldOf(name));
    }

    private static MapCodec<OptionalBoolean> packBool(MapCodec<Optional<Boolean>> codec) {
        // OptionalBoolean.empty stands for a missing field. On encode, an empty OptionalBoolean
        // maps back to Optional.empty, so the field is left out.
        return codec.xmap(o -> o.map(OptionalBoolean::of).orElseGet(OptionalBoolean::empty), o -> o.isPresent() ? Optional.of(o.getAsBoolean()) : Optional.empty());
    }

    public static MapCodec<OptionalInt> intCodec(String name) {
        return OptionalCodecs.packInt(Codec.INT.optionalFieldOf(name));
    }

    public static MapCodec<OptionalInt> lenientIntCodec(String name) {
        return OptionalCodecs.packInt(Codec.INT.lenientOptionalFieldOf(name));
    }

    public static MapCodec<OptionalInt> intCodec(int minInclusive, int maxInclusive, String name) {
        // With intCodec(0, 10, "x"), a value of 12 fails the range check and so fails decoding.
        // lenientIntCodec with the same bounds decodes it as an empty OptionalInt instead.
        return OptionalCodecs.packInt(Codec.intRange(minInclusive, maxInclusive).optionalFieldOf(name));
    }

    public static MapCodec<OptionalInt> lenientIntCodec(int minInclusive, int maxInclusive, String name) {
        return OptionalCodecs.packInt(Codec.intRange(minInclusive, maxInclusive).lenientOptionalFieldOf(name));
    }

    public static MapCodec<OptionalInt> rgbColorCodec(String name) {
        // The value is handled by ExtraCodecs.STRING_RGB_COLOR. There is no lenient variant, so a
        // present value that this codec rejects fails decoding.
        return OptionalCodecs.packInt(ExtraCodecs.STRING_RGB_COLOR.optionalFieldOf(name));
    }

    public static MapCodec<OptionalInt> argbColorCodec(String name) {
        return OptionalCodecs.packInt(ExtraCodecs.STRING_ARGB_COLOR.optionalFieldOf(name));
    }

    private static MapCodec<OptionalInt> packInt(MapCodec<Optional<Integer>> codec) {
        // getAsInt is called only after isPresent, so encoding an empty OptionalInt never throws.
        return codec.xmap(o -> o.map(OptionalInt::of).orElseGet(OptionalInt::empty), o -> o.isPresent() ? Optional.of(o.getAsInt()) : Optional.empty());
    }

    public static MapCodec<OptionalLong> longCodec(String name) {
        return OptionalCodecs.packLong(Codec.LONG.optionalFieldOf(name));
    }

    public static MapCodec<OptionalLong> lenientLongCodec(String name) {
        return OptionalCodecs.packLong(Codec.LONG.lenientOptionalFieldOf(name));
    }

    private static MapCodec<OptionalLong> packLong(MapCodec<Optional<Long>> codec) {
        return codec.xmap(o -> o.map(OptionalLong::of).orElseGet(OptionalLong::empty), o -> o.isPresent() ? Optional.of(o.getAsLong()) : Optional.empty());
    }

    public static MapCodec<OptionalFloat> floatCodec(String name) {
        return OptionalCodecs.packFloat(Codec.FLOAT.optionalFieldOf(name));
    }

    public static MapCodec<OptionalFloat> lenientFloatCodec(String name) {
        return OptionalCodecs.packFloat(Codec.FLOAT.lenientOptionalFieldOf(name));
    }

    public static MapCodec<OptionalFloat> floatCodec(float minInclusive, float maxInclusive, String name) {
        // Codec.floatRange rejects values outside [minInclusive, maxInclusive]. Here that
        // rejection fails decoding, while lenientFloatCodec treats the field as absent.
        return OptionalCodecs.packFloat(Codec.floatRange(minInclusive, maxInclusive).optionalFieldOf(name));
    }

    public static MapCodec<OptionalFloat> lenientFloatCodec(float minInclusive, float maxInclusive, String name) {
        return OptionalCodecs.packFloat(Codec.floatRange(minInclusive, maxInclusive).lenientOptionalFieldOf(name));
    }

    private static MapCodec<OptionalFloat> packFloat(MapCodec<Optional<Float>> codec) {
        return codec.xmap(o -> o.map(OptionalFloat::of).orElseGet(OptionalFloat::empty), o -> o.isPresent() ? Optional.of(o.getAsFloat()) : Optional.empty());
    }

    public static MapCodec<OptionalDouble> doubleCodec(String name) {
        return OptionalCodecs.packDouble(Codec.DOUBLE.optionalFieldOf(name));
    }

    public static MapCodec<OptionalDouble> doubleCodec(Codec<Double> codec, String name) {
        // Accepts any Double codec, so a validated codec such as MiscCodecs.POSITIVE_DOUBLE can be
        // made optional. Its validation errors still fail decoding because the field is not
        // lenient.
        return OptionalCodecs.packDouble(codec.optionalFieldOf(name));
    }

    public static MapCodec<OptionalDouble> lenientDoubleCodec(String name) {
        return OptionalCodecs.packDouble(Codec.DOUBLE.lenientOptionalFieldOf(name));
    }

    public static MapCodec<OptionalDouble> doubleCodec(double minInclusive, double maxInclusive, String name) {
        return OptionalCodecs.packDouble(Codec.doubleRange(minInclusive, maxInclusive).optionalFieldOf(name));
    }

    public static MapCodec<OptionalDouble> lenientDoubleCodec(double minInclusive, double maxInclusive, String name) {
        return OptionalCodecs.packDouble(Codec.doubleRange(minInclusive, maxInclusive).lenientOptionalFieldOf(name));
    }

    private static MapCodec<OptionalDouble> packDouble(MapCodec<Optional<Double>> codec) {
        return codec.xmap(o -> o.map(OptionalDouble::of).orElseGet(OptionalDouble::empty), o -> o.isPresent() ? Optional.of(o.getAsDouble()) : Optional.empty());
    }
}
