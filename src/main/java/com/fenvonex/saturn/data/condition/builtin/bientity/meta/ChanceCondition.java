/*
 * Makes a bi-entity check pass at random, ignoring the target entirely and drawing only from the
 * actor's own random source.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Passes with probability `chance` (0 to 1), rolled on the actor's random source.
 */
public record ChanceCondition(double chance) implements BiEntityCondition {
    /**
     * The range codec rejects values outside 0 to 1 when decoding.
     */
    public static final MapCodec<ChanceCondition> CODEC = Codec.doubleRange(0, 1).fieldOf("chance").xmap(ChanceCondition::new, ChanceCondition::chance);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // nextDouble lies in [0, 1), so a chance of 0 never passes, 1 always passes, and 0.25
        // passes about one test in four.
        return ctx.actor().getRandom().nextDouble() < this.chance;
    }

    @Override
    public @NonNull MapCodec<ChanceCondition> codec() {
        return CODEC;
    }
}
