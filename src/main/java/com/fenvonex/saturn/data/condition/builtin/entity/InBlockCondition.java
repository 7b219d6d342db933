/*
 * Entity condition that hands the block condition the entity's level, its block position and the
 * condition context, and returns that single result.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Tests the block at the entity's feet.
 */
public record InBlockCondition(BlockCondition blockCondition) implements EntityCondition {
    public static final MapCodec<InBlockCondition> CODEC = BlockCondition.CODEC.fieldOf("block_condition").xmap(InBlockCondition::new, InBlockCondition::blockCondition);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // blockPosition floors the feet coordinates, so an entity standing on a full block top at
        // y 64.0 tests block 64, the space it stands in, not the block under it; OnBlockCondition
        // tests that one.
        return this.blockCondition.test(ctx.entity().level(), ctx.entity().blockPosition(), ctx);
    }

    @Override
    public @NonNull MapCodec<InBlockCondition> codec() {
        return CODEC;
    }
}
