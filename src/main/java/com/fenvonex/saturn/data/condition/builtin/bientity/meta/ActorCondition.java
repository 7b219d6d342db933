/*
 * Adapts an entity condition to a pair by testing it on the actor alone.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record ActorCondition(EntityCondition condition) implements BiEntityCondition {
    /**
     * The inner condition uses the entity codec, so it accepts one condition or a list that must
     * all pass.
     */
    public static final MapCodec<ActorCondition> CODEC = EntityCondition.CODEC.fieldOf("condition").xmap(ActorCondition::new, ActorCondition::condition);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // The target is ignored. The inner condition runs in a child context built from this
        // bi-entity context, holding the actor.
        return this.condition.test(ctx.actor(), ctx);
    }

    @Override
    public @NonNull MapCodec<ActorCondition> codec() {
        return CODEC;
    }
}
