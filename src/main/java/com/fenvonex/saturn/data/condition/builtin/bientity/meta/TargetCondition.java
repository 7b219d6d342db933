/*
 * Narrows a bi-entity check to the target alone by testing one entity condition against it and
 * ignoring the actor.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record TargetCondition(EntityCondition condition) implements BiEntityCondition {
    public static final MapCodec<TargetCondition> CODEC = EntityCondition.CODEC.fieldOf("condition").xmap(TargetCondition::new, TargetCondition::condition);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // The actor is never read here, and the outer bi-entity context is passed on as the entity
        // condition's context.
        return this.condition.test(ctx.target(), ctx);
    }

    @Override
    public @NonNull MapCodec<TargetCondition> codec() {
        return CODEC;
    }
}
