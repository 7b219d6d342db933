/*
 * Reads how hard the block at the tested position is to break and compares it with a configured
 * number.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Compares the block's hardness (destroy time); unbreakable blocks have -1.
 */
public record HardnessCondition(Comparison comparison) implements BlockCondition {
    /**
     * The Comparison map codec supplies all the fields, so the condition has no key of its own.
     */
    public static final MapCodec<HardnessCondition> CODEC = Comparison.CODEC.xmap(HardnessCondition::new, HardnessCondition::comparison);

    /**
     * getDestroySpeed reads the placed state with its level and position, so an unbreakable
     * block's -1 passes a comparison of below 0.
     */
    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // compare_to is narrowed to float, as the hardness is, so 0.98 or 0.6 match exactly.
        return this.comparison.comparison().compare(ctx.level().getBlockState(ctx.pos()).getDestroySpeed(ctx.level(), ctx.pos()), (float) this.comparison.compareTo());
    }

    @Override
    public @NonNull MapCodec<HardnessCondition> codec() {
        return CODEC;
    }
}
