/*
 * Compares the friction of the block at the tested position with a configured number.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Compares the block's friction: 0.6 for most blocks, 0.98 for ice.
 */
public record SlipperinessCondition(Comparison comparison) implements BlockCondition {
    /**
     * The Comparison map codec supplies all the fields, so no wrapper key is needed.
     */
    public static final MapCodec<SlipperinessCondition> CODEC = Comparison.CODEC.xmap(SlipperinessCondition::new, SlipperinessCondition::comparison);

    /**
     * Friction is read from the block rather than its state, so all states of one block give the
     * same value; a comparison of above 0.6 picks out slippery blocks.
     */
    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // compare_to is narrowed to float, as the friction is, so 0.98 or 0.6 match exactly.
        return this.comparison.comparison().compare(ctx.level().getBlockState(ctx.pos()).getBlock().getFriction(), (float) this.comparison.compareTo());
    }

    @Override
    public @NonNull MapCodec<SlipperinessCondition> codec() {
        return CODEC;
    }
}
