/*
 * Negates a single block condition at the same level and position, passing the outer context
 * through.
 */
package com.fenvonex.saturn.data.condition.builtin.block.meta;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record NotCondition(BlockCondition condition) implements BlockCondition {
    public static final MapCodec<NotCondition> CODEC = BlockCondition.CODEC.fieldOf("condition").xmap(NotCondition::new, NotCondition::condition);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // Wrapping a chance of 0.3 here passes about 70 percent of the time, and wrapping an And
        // gives true when any part fails.
        return !this.condition.test(ctx.level(), ctx.pos(), ctx);
    }

    @Override
    public @NonNull MapCodec<NotCondition> codec() {
        return CODEC;
    }
}
