/*
 * Combines several bi-entity conditions so that at least one must hold for the same actor and
 * target pair, each getting the pair and the outer context unchanged.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record OrCondition(List<BiEntityCondition> conditions) implements BiEntityCondition {
    /**
     * Requires a "conditions" list; list order sets evaluation order, so conditions that are
     * likely to pass, placed first, spare the rest.
     */
    public static final MapCodec<OrCondition> CODEC = BiEntityCondition.CODEC.listOf().fieldOf("conditions").xmap(OrCondition::new, OrCondition::conditions);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // Stops at the first condition that passes; an empty list fails.
        return this.conditions.stream().anyMatch(each -> each.test(ctx.actor(), ctx.target(), ctx));
    }

    @Override
    public @NonNull MapCodec<OrCondition> codec() {
        return CODEC;
    }
}
