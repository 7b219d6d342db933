/*
 * An entity condition with a fixed result read from the "value" field, ignoring the entity and the
 * context entirely. It serves as an always-pass or never-pass entry wherever an entity condition
 * is expected.
 */
package com.fenvonex.saturn.data.condition.builtin.entity.meta;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record ConstantCondition(boolean value) implements EntityCondition {
    public static final MapCodec<ConstantCondition> CODEC = Codec.BOOL.fieldOf("value").xmap(ConstantCondition::new, ConstantCondition::value);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return this.value;
    }

    @Override
    public @NonNull MapCodec<ConstantCondition> codec() {
        return CODEC;
    }
}
