/*
 * Compares a value against a fixed number with an operation, both read as fields of the enclosing
 * object.
 */
package com.fenvonex.saturn.util.math;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Inlined into the owner's fields: {"comparison": "&gt;=", "compare_to": 3}.
 */
public record Comparison(CompareOperation comparison, double compareTo) {
    public static final MapCodec<Comparison> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CompareOperation.CODEC.fieldOf("comparison").forGetter(Comparison::comparison),
            Codec.DOUBLE.fieldOf("compare_to").forGetter(Comparison::compareTo)
    ).apply(i, Comparison::new));

    public boolean compare(double value) {
        // The tested value is the left side: ">=" with compare_to 3 accepts 4 and 3 and rejects 2.
        return this.comparison.compare(value, this.compareTo);
    }
}
