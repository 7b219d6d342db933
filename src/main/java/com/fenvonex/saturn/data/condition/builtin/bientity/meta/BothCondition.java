/*
 * Applies one entity condition to each side of a bi-entity pair in turn, passing the outer context
 * to both calls.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Passes when the actor and the target both pass the entity condition.
 */
public record BothCondition(EntityCondition condition) implements BiEntityCondition {
    public static final MapCodec<BothCondition> CODEC = EntityCondition.CODEC.fieldOf("condition").xmap(BothCondition::new, BothCondition::condition);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // The && short-circuits: when the actor fails, the target is never tested, so a nested
        // chance roll or other side effect runs once instead of twice.
        return this.condition.test(ctx.actor(), ctx) && this.condition.test(ctx.target(), ctx);
    }

    @Override
    public @NonNull MapCodec<BothCondition> codec() {
        return CODEC;
    }
}
