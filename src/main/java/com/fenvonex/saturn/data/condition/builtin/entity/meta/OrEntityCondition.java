/*
 * An entity condition that passes when any condition in a list passes. Each entry is decoded from
 * the "conditions" list through SINGLE_CODEC.
 */
package com.fenvonex.saturn.data.condition.builtin.entity.meta;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record OrEntityCondition(List<EntityCondition> conditions) implements EntityCondition {
    public static final MapCodec<OrEntityCondition> CODEC = SINGLE_CODEC.listOf().fieldOf("conditions").xmap(OrEntityCondition::new, OrEntityCondition::conditions);

    /**
     * Each inner condition receives the same entity and context, in list order, so earlier entries
     * are tested first.
     */
    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Stops at the first condition that passes; an empty list passes no entity.
        return this.conditions.stream().anyMatch(each -> each.test(ctx.entity(), ctx));
    }

    @Override
    public @NonNull MapCodec<OrEntityCondition> codec() {
        return CODEC;
    }
}
