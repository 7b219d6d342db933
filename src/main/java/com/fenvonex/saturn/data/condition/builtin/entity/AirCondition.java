/*
 * Compares the entity's current air supply with a comparison. The comparison codec is a map codec
 * used inline, so its fields sit beside the condition's type rather than under their own key.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record AirCondition(Comparison comparison) implements EntityCondition {
    public static final MapCodec<AirCondition> CODEC = Comparison.CODEC.xmap(AirCondition::new, AirCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Air supply is read from the base entity, so this test applies to any entity, not only
        // players.
        return this.comparison.compare(ctx.entity().getAirSupply());
    }

    @Override
    public @NonNull MapCodec<AirCondition> codec() {
        return CODEC;
    }
}
