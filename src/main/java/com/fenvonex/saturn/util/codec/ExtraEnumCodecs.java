/*
 * Makes string codecs for any enum type, mapping each constant to and from its lower-cased name
 * through a lookup table built once per codec.
 */
package com.fenvonex.saturn.util.codec;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class ExtraEnumCodecs {
    /**
     * Writes each constant as its lower-case name. Being string-based, it works the same in JSON
     * and NBT; an unknown name is an error, not a default.
     */
    public static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type) {
        // Keyed by lower-cased name, so a constant FIRE_BALL reads and writes as "fire_ball";
        // lookup is exact, so "Fire_Ball" fails, and toMap throws if two constants lower-case to
        // the same key.
        Map<String, E> byName = Arrays.stream(type.getEnumConstants()).collect(Collectors.toMap(ExtraEnumCodecs::name, Function.identity()));
        return Codec.STRING.comapFlatMap(name -> {
            E value = byName.get(name);
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown " + type.getSimpleName() + " name: " + name + ", expected one of " + byName.keySet());
        }, ExtraEnumCodecs::name);
    }

    private static String name(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    private ExtraEnumCodecs() {
    }
}
