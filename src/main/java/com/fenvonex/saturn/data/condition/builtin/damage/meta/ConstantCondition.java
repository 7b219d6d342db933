/*
 * Ignores the damage context and returns a fixed boolean from the required "value" field. True
 * gives a condition that always passes, and false gives one that always fails.
 */
package com.fenvonex.saturn.data.condition.builtin.damage.meta;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record ConstantCondition(boolean value) implements DamageCondition {
    public static final MapCodec<ConstantCondition> CODEC = Codec.BOOL.fieldOf("value").xmap(ConstantCondition::new, ConstantCondition::value);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        return this.value;
    }

    @Override
    public @NonNull MapCodec<ConstantCondition> codec() {
        return CODEC;
    }
}
