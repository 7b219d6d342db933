/*
 * Negates a single bi-entity condition for the same actor and target, leaving their order
 * unchanged.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record NotCondition(BiEntityCondition condition) implements BiEntityCondition {
    public static final MapCodec<NotCondition> CODEC = BiEntityCondition.CODEC.fieldOf("condition").xmap(NotCondition::new, NotCondition::condition);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // Any nested condition flips, including a chance one: a chance of 0.3 wrapped here passes
        // about 70 percent of the time.
        return !this.condition.test(ctx.actor(), ctx.target(), ctx);
    }

    @Override
    public @NonNull MapCodec<NotCondition> codec() {
        return CODEC;
    }
}
