/*
 * Returns a fixed result for every actor and target pair, never reading the entities or the
 * context.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record ConstantCondition(boolean value) implements BiEntityCondition {
    /**
     * The "value" field is required; a missing one fails decoding instead of defaulting to true or
     * false.
     */
    public static final MapCodec<ConstantCondition> CODEC = Codec.BOOL.fieldOf("value").xmap(ConstantCondition::new, ConstantCondition::value);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        return this.value;
    }

    @Override
    public @NonNull MapCodec<ConstantCondition> codec() {
        return CODEC;
    }
}
