/*
 * Compares the light level at the entity's block position with a comparison whose fields are
 * inlined into the same map.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Light level (0 to 15) at the entity's block position.
 */
public record BrightnessCondition(Comparison comparison) implements EntityCondition {
    public static final MapCodec<BrightnessCondition> CODEC = Comparison.CODEC.xmap(BrightnessCondition::new, BrightnessCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // blockPosition floors the entity's position, so the light is read at the block holding
        // its feet. The light at head height can differ.
        return this.comparison.compare(ctx.entity().level().getMaxLocalRawBrightness(ctx.entity().blockPosition()));
    }

    @Override
    public @NonNull MapCodec<BrightnessCondition> codec() {
        return CODEC;
    }
}
