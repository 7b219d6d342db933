/*
 * Wraps a single bi-entity condition and re-runs it with the pair reordered; nothing else about
 * the call is changed.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Tests the condition with actor and target swapped.
 */
public record InvertCondition(BiEntityCondition condition) implements BiEntityCondition {
    public static final MapCodec<InvertCondition> CODEC = BiEntityCondition.CODEC.fieldOf("condition").xmap(InvertCondition::new, InvertCondition::condition);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // Only the two entity arguments trade places; the original ctx still goes in as the third
        // argument. Unlike NotCondition the result is not negated, only the direction changes.
        return this.condition.test(ctx.target(), ctx.actor(), ctx);
    }

    @Override
    public @NonNull MapCodec<InvertCondition> codec() {
        return CODEC;
    }
}
