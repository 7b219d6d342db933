/*
 * Reads the explosion resistance of the block at the tested position and compares it with a
 * configured number.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Compares the block's explosion resistance.
 */
public record BlastResistanceCondition(Comparison comparison) implements BlockCondition {
    /**
     * The Comparison map codec supplies every field, so no wrapper key is needed.
     */
    public static final MapCodec<BlastResistanceCondition> CODEC = Comparison.CODEC.xmap(BlastResistanceCondition::new, BlastResistanceCondition::comparison);

    /**
     * Resistance is read from the block rather than its state, so every state of one block gives
     * the same value.
     */
    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // compare_to is narrowed to float, as the resistance is, so 0.98 or 0.6 match exactly.
        return this.comparison.comparison().compare(ctx.level().getBlockState(ctx.pos()).getBlock().getExplosionResistance(), (float) this.comparison.compareTo());
    }

    @Override
    public @NonNull MapCodec<BlastResistanceCondition> codec() {
        return CODEC;
    }
}
