/*
 * Stateless entity condition that passes while isCurrentlyGlowing reports the entity as glowing;
 * the one enum constant is both the decoded value and the only instance.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public enum GlowingCondition implements EntityCondition {
    INSTANCE;

    /**
     * MapCodec.unit reads no fields and always yields INSTANCE, so the condition takes no options.
     */
    public static final MapCodec<GlowingCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return ctx.entity().isCurrentlyGlowing();
    }

    @Override
    public @NonNull MapCodec<GlowingCondition> codec() {
        return CODEC;
    }
}
