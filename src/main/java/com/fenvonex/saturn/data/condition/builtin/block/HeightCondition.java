/*
 * Compares the tested block position's y coordinate with a configured number, ignoring the block
 * there.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Compares the position's y coordinate.
 */
public record HeightCondition(Comparison comparison) implements BlockCondition {
    public static final MapCodec<HeightCondition> CODEC = Comparison.CODEC.xmap(HeightCondition::new, HeightCondition::comparison);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // getY is an int and may be negative; for example y -10 passes a comparison of below 0.
        return this.comparison.compare(ctx.pos().getY());
    }

    @Override
    public @NonNull MapCodec<HeightCondition> codec() {
        return CODEC;
    }
}
