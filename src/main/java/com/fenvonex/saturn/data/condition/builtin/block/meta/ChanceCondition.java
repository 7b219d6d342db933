/*
 * Makes a block check pass at random, ignoring the block and position and drawing from the level's
 * random source.
 */
package com.fenvonex.saturn.data.condition.builtin.block.meta;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Passes with probability `chance` (0 to 1), rolled on the level's random source.
 */
public record ChanceCondition(double chance) implements BlockCondition {
    public static final MapCodec<ChanceCondition> CODEC = Codec.doubleRange(0, 1).fieldOf("chance").xmap(ChanceCondition::new, ChanceCondition::chance);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // nextDouble lies in [0, 1), so a chance of 0 never passes and 1 always passes; the range
        // codec rejects anything outside 0 to 1.
        return ctx.level().getRandom().nextDouble() < this.chance;
    }

    @Override
    public @NonNull MapCodec<ChanceCondition> codec() {
        return CODEC;
    }
}
