/*
 * Stateless entity condition that passes while isShiftKeyDown reports the entity as sneaking; the
 * one enum constant is the only instance.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public enum SneakingEntityCondition implements EntityCondition {
    INSTANCE;

    /**
     * MapCodec.unit reads no fields and always yields INSTANCE.
     */
    public static final MapCodec<SneakingEntityCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return ctx.entity().isShiftKeyDown();
    }

    @Override
    public @NonNull MapCodec<SneakingEntityCondition> codec() {
        return CODEC;
    }
}
