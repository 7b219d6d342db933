/*
 * Combines a list of entity conditions into one that passes only when every listed condition
 * passes for the context's entity; the map codec reads and writes that list under a "conditions"
 * field.
 */
package com.fenvonex.saturn.data.condition.builtin.entity.meta;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record AndEntityCondition(List<EntityCondition> conditions) implements EntityCondition {
    public static final MapCodec<AndEntityCondition> CODEC = SINGLE_CODEC.listOf().fieldOf("conditions").xmap(AndEntityCondition::new, AndEntityCondition::conditions);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Stops at the first failing condition, and an empty list passes.
        return this.conditions.stream().allMatch(each -> each.test(ctx.entity(), ctx));
    }

    @Override
    public @NonNull MapCodec<AndEntityCondition> codec() {
        return CODEC;
    }
}
