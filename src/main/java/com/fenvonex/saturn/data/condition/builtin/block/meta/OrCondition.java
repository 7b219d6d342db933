/*
 * Combines several block conditions so that at least one must hold at the same level and position,
 * each getting the outer context unchanged.
 */
package com.fenvonex.saturn.data.condition.builtin.block.meta;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record OrCondition(List<BlockCondition> conditions) implements BlockCondition {
    /**
     * Reads a required "conditions" list; list order sets evaluation order, so placing likely
     * passes first spares later tests.
     */
    public static final MapCodec<OrCondition> CODEC = BlockCondition.CODEC.listOf().fieldOf("conditions").xmap(OrCondition::new, OrCondition::conditions);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // Stops at the first condition that passes; an empty list fails.
        return this.conditions.stream().anyMatch(each -> each.test(ctx.level(), ctx.pos(), ctx));
    }

    @Override
    public @NonNull MapCodec<OrCondition> codec() {
        return CODEC;
    }
}
