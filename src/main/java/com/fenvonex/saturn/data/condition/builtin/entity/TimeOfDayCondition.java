/*
 * An entity condition that compares the tick within the current day against a Comparison read from
 * the condition's own fields.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Ticks into the current day, 0 to 23999, as the daytime condition counts them.
 */
public record TimeOfDayCondition(Comparison comparison) implements EntityCondition {
    public static final MapCodec<TimeOfDayCondition> CODEC = Comparison.CODEC.xmap(TimeOfDayCondition::new, TimeOfDayCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // floorMod keeps the result in 0 to 23999 even for negative clock values: 30000 gives
        // 6000, and -1000 gives 23000.
        return this.comparison.compare(Math.floorMod(ctx.entity().level().getOverworldClockTime(), 24000L));
    }

    @Override
    public @NonNull MapCodec<TimeOfDayCondition> codec() {
        return CODEC;
    }
}
