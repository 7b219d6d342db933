/*
 * Tests a damage event's amount against an optional lower bound and an optional upper bound read
 * from data. Each bound is a number provider, and the bounds are resolved with the context's
 * formula, so the same data can give different limits in different contexts.
 */
package com.fenvonex.saturn.data.condition.builtin.damage;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.NumberRange;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import org.jspecify.annotations.NonNull;

/**
 * Passes when the amount lies within min and max (inclusive, each optional and evaluated per test).
 */
public record DamageAmountRangeCondition(Optional<NumberProvider> min, Optional<NumberProvider> max) implements DamageCondition {
    /**
     * Both keys are optional. An empty object therefore decodes to a condition with no bounds at
     * all.
     */
    public static final MapCodec<DamageAmountRangeCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.optionalFieldOf("min").forGetter(DamageAmountRangeCondition::min),
            NumberProvider.CODEC.optionalFieldOf("max").forGetter(DamageAmountRangeCondition::max)
    ).apply(i, DamageAmountRangeCondition::new));

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // A fresh NumberRange is built on every test from the stored providers. It is then handed
        // this context's amount and formula.
        return new NumberRange(this.min, this.max).test(ctx.amount(), ctx.formula());
    }

    @Override
    public @NonNull MapCodec<DamageAmountRangeCondition> codec() {
        return CODEC;
    }
}
