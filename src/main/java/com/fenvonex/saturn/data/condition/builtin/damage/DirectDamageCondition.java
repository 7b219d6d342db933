/*
 * Compares the damage source's directness flag with a boolean from data. One record covers both
 * the direct case and the indirect case.
 */
package com.fenvonex.saturn.data.condition.builtin.damage;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Passes when the damage's directness matches: direct when the entity that dealt it is the one
 * responsible (a melee hit, or damage with no entity at all), indirect for e.g. an arrow.
 */
public record DirectDamageCondition(boolean direct) implements DamageCondition {
    /**
     * A missing "direct" key defaults to true. Because the field is lenient, a value that fails to
     * parse also falls back to true instead of failing the whole condition.
     */
    public static final MapCodec<DirectDamageCondition> CODEC = Codec.BOOL.lenientOptionalFieldOf("direct", true).xmap(DirectDamageCondition::new, DirectDamageCondition::direct);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // The test uses equality rather than the raw flag. With direct set to false, only indirect
        // sources pass.
        return ctx.source().isDirect() == this.direct;
    }

    @Override
    public @NonNull MapCodec<DirectDamageCondition> codec() {
        return CODEC;
    }
}
