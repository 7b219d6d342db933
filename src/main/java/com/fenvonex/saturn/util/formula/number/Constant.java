/*
 * Holds a fixed number and ignores the formula context when evaluated.
 */
package com.fenvonex.saturn.util.formula.number;

import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * A fixed number. NumberProvider.CODEC reads and writes it as a bare number.
 */
public record Constant(double value) implements NumberProvider {
    /**
     * Typed form {"type": ..., "value": 2.5}; it decodes, but NumberProvider.CODEC writes it back
     * as a bare number.
     */
    public static final MapCodec<Constant> CODEC = Codec.DOUBLE.fieldOf("value").xmap(Constant::new, Constant::value);

    @Override
    public double evaluate(@NonNull FormulaContext context) {
        return this.value;
    }

    @Override
    public @NonNull MapCodec<Constant> codec() {
        return CODEC;
    }
}
