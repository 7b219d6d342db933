/*
 * Combines several bi-entity conditions so that every one must hold for the same actor and target
 * pair. Each nested condition gets the pair and the outer context passed straight through.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record AndBiEntityCondition(List<BiEntityCondition> conditions) implements BiEntityCondition {
    /**
     * Reads a required "conditions" list of nested bi-entity conditions; an absent field fails
     * decoding rather than meaning an empty list.
     */
    public static final MapCodec<AndBiEntityCondition> CODEC = BiEntityCondition.CODEC.listOf().fieldOf("conditions").xmap(AndBiEntityCondition::new, AndBiEntityCondition::conditions);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // Stops at the first condition that fails; an empty list passes.
        return this.conditions.stream().allMatch(each -> each.test(ctx.actor(), ctx.target(), ctx));
    }

    @Override
    public @NonNull MapCodec<AndBiEntityCondition> codec() {
        return CODEC;
    }
}
