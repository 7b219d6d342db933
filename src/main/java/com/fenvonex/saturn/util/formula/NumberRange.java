/*
 * Tests a value against optional inclusive bounds that are number providers, decoded from the min
 * and max fields.
 */
package com.fenvonex.saturn.util.formula;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * Inclusive bounds, each optional and evaluated at test time: {"min": 1, "max": "caster_x"}.
 */
public record NumberRange(Optional<NumberProvider> min, Optional<NumberProvider> max) {
    public static final Codec<NumberRange> CODEC = RecordCodecBuilder.create(i -> i.group(
            NumberProvider.CODEC.optionalFieldOf("min").forGetter(NumberRange::min),
            NumberProvider.CODEC.optionalFieldOf("max").forGetter(NumberRange::max)
    ).apply(i, NumberRange::new));

    public boolean test(double value, FormulaContext context) {
        // Bounds are evaluated on every call: with min 1 and caster_x at 3, a value of 2 passes
        // and 4 fails. A NaN value fails any bound that is present, and so does a NaN bound.
        return this.min.map(min -> value >= min.evaluate(context)).orElse(true) && this.max.map(max -> value <= max.evaluate(context)).orElse(true);
    }
}
