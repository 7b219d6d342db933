/*
 * Passes at random by rolling the entity's random source against the configured chance.
 */
package com.fenvonex.saturn.data.condition.builtin.entity.meta;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Passes with probability `chance` (0 to 1), rolled on the entity's random source.
 */
public record ChanceCondition(double chance) implements EntityCondition {
    /**
     * The codec rejects chances outside 0 to 1 when decoding. A record built directly in code is
     * not checked.
     */
    public static final MapCodec<ChanceCondition> CODEC = Codec.doubleRange(0, 1).fieldOf("chance").xmap(ChanceCondition::new, ChanceCondition::chance);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Rolls land in [0, 1), so a chance of 0 never passes and a chance of 1 always does.
        return ctx.entity().getRandom().nextDouble() < this.chance;
    }

    @Override
    public @NonNull MapCodec<ChanceCondition> codec() {
        return CODEC;
    }
}
