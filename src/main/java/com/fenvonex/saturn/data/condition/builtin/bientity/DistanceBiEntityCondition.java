/*
 * Compares the straight-line distance between the two entities' positions with a configured
 * comparison.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Compares the distance in blocks between the actor's and the target's positions.
 */
public record DistanceBiEntityCondition(Comparison comparison) implements BiEntityCondition {
    /**
     * The comparison's fields sit directly in the condition object, with no wrapping field.
     */
    public static final MapCodec<DistanceBiEntityCondition> CODEC = Comparison.CODEC.xmap(DistanceBiEntityCondition::new, DistanceBiEntityCondition::comparison);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // The distance is measured between positions, not eyes or bounding boxes. An actor at 0,
        // 64, 0 and a target at 3, 68, 0 are 5 apart.
        return this.comparison.compare(ctx.actor().position().distanceTo(ctx.target().position()));
    }

    @Override
    public @NonNull MapCodec<DistanceBiEntityCondition> codec() {
        return CODEC;
    }
}
