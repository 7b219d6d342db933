/*
 * Compares the light level at the tested position with a configured number, regardless of which
 * block sits there.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Compares the brightest of sky and block light at the position (0 to 15).
 */
public record LightLevelCondition(Comparison comparison) implements BlockCondition {
    public static final MapCodec<LightLevelCondition> CODEC = Comparison.CODEC.xmap(LightLevelCondition::new, LightLevelCondition::comparison);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // The result is an int from 0 to 15, so a comparison of below 8 passes in an unlit cave
        // and fails right beside a torch.
        return this.comparison.compare(ctx.level().getMaxLocalRawBrightness(ctx.pos()));
    }

    @Override
    public @NonNull MapCodec<LightLevelCondition> codec() {
        return CODEC;
    }
}
