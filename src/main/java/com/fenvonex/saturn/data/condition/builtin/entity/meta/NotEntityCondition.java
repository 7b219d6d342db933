/*
 * Wraps another entity condition and inverts its result. The inner condition is decoded through
 * the full EntityCondition codec, so it can be any registered type, including another negation.
 */
package com.fenvonex.saturn.data.condition.builtin.entity.meta;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record NotEntityCondition(EntityCondition condition) implements EntityCondition {
    public static final MapCodec<NotEntityCondition> CODEC = EntityCondition.CODEC.fieldOf("condition").xmap(NotEntityCondition::new, NotEntityCondition::condition);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return !this.condition.test(ctx.entity(), ctx);
    }

    @Override
    public @NonNull MapCodec<NotEntityCondition> codec() {
        return CODEC;
    }
}
