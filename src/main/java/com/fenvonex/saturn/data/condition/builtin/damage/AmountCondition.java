/*
 * Compares the amount of damage in the context with a configured number.
 */
package com.fenvonex.saturn.data.condition.builtin.damage;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record AmountCondition(Comparison comparison) implements DamageCondition {
    /**
     * The Comparison map codec supplies all fields, so no wrapper key is needed.
     */
    public static final MapCodec<AmountCondition> CODEC = Comparison.CODEC.xmap(AmountCondition::new, AmountCondition::comparison);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // For example, a hit of 6 passes a comparison of at least 5.
        return this.comparison.compare(ctx.amount());
    }

    @Override
    public @NonNull MapCodec<AmountCondition> codec() {
        return CODEC;
    }
}
