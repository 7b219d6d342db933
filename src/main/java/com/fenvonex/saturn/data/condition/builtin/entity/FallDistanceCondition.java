/*
 * Compares how far the entity has fallen with an inline comparison. The value comes straight from
 * the entity's fallDistance field, so this works for any entity.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record FallDistanceCondition(Comparison comparison) implements EntityCondition {
    public static final MapCodec<FallDistanceCondition> CODEC = Comparison.CODEC.xmap(FallDistanceCondition::new, FallDistanceCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return this.comparison.compare(ctx.entity().fallDistance);
    }

    @Override
    public @NonNull MapCodec<FallDistanceCondition> codec() {
        return CODEC;
    }
}
