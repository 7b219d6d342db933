/*
 * Combines several block conditions so that every one must hold at the same level and position,
 * each getting the outer context unchanged.
 */
package com.fenvonex.saturn.data.condition.builtin.block.meta;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record AndBlockCondition(List<BlockCondition> conditions) implements BlockCondition {
    /**
     * Reads a required "conditions" list; an absent field fails decoding, and list order sets the
     * order of evaluation.
     */
    public static final MapCodec<AndBlockCondition> CODEC = BlockCondition.CODEC.listOf().fieldOf("conditions").xmap(AndBlockCondition::new, AndBlockCondition::conditions);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // Stops at the first condition that fails; an empty list passes.
        return this.conditions.stream().allMatch(each -> each.test(ctx.level(), ctx.pos(), ctx));
    }

    @Override
    public @NonNull MapCodec<AndBlockCondition> codec() {
        return CODEC;
    }
}
