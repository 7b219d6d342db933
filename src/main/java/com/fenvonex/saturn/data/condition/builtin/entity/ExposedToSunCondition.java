/*
 * A stateless singleton that combines three checks: the overworld clock, rain at the block holding
 * the entity's eyes, and sky visibility at that same block.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Whether sunlight reaches the entity's eyes: day (as the daytime condition counts it), open sky
 * and no rain there.
 */
public enum ExposedToSunCondition implements EntityCondition {
    INSTANCE;

    public static final MapCodec<ExposedToSunCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        Entity entity = ctx.entity();
        // The eye block is computed once and shared by the rain check and the sky check.
        BlockPos eyes = BlockPos.containing(entity.getX(), entity.getEyeY(), entity.getZ());
        // floorMod keeps the time of day between 0 and 23999, even when the clock value is
        // negative. For example, 25000 becomes 1000, which is under 13000 and so counts as day.
        // The cheap time check runs first and short-circuits the other two.
        return Math.floorMod(entity.level().getOverworldClockTime(), 24000L) < 13000L && !entity.level().isRainingAt(eyes) && entity.level().canSeeSky(eyes);
    }

    @Override
    public @NonNull MapCodec<ExposedToSunCondition> codec() {
        return CODEC;
    }
}
