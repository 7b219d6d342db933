/*
 * Checks whether the block state at the tested position blocks movement, as a single shared
 * instance with no settings.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public enum MovementBlockingCondition implements BlockCondition {
    INSTANCE;

    /**
     * MapCodec.unit reads no fields and always yields INSTANCE, so the object needs no fields of
     * its own.
     */
    public static final MapCodec<MovementBlockingCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        return ctx.level().getBlockState(ctx.pos()).blocksMotion();
    }

    @Override
    public @NonNull MapCodec<MovementBlockingCondition> codec() {
        return CODEC;
    }
}
