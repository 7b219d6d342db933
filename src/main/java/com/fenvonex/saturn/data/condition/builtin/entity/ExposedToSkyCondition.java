/*
 * A stateless singleton that checks sky visibility at the block containing the entity's eye point.
 * Its unit codec reads no fields.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.NonNull;

/**
 * Whether the sky is open above the entity's eyes.
 */
public enum ExposedToSkyCondition implements EntityCondition {
    INSTANCE;

    public static final MapCodec<ExposedToSkyCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // BlockPos.containing floors each coordinate. For example, eyes at y 64.62 test the block
        // at y 64, not the block at the entity's feet.
        return ctx.entity().level().canSeeSky(BlockPos.containing(ctx.entity().getX(), ctx.entity().getEyeY(), ctx.entity().getZ()));
    }

    @Override
    public @NonNull MapCodec<ExposedToSkyCondition> codec() {
        return CODEC;
    }
}
