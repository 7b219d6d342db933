/*
 * Returns a fixed result for every level and position, never reading the block or the context.
 */
package com.fenvonex.saturn.data.condition.builtin.block.meta;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record ConstantCondition(boolean value) implements BlockCondition {
    /**
     * The "value" field is required, so an object without it fails decoding rather than picking a
     * default.
     */
    public static final MapCodec<ConstantCondition> CODEC = Codec.BOOL.fieldOf("value").xmap(ConstantCondition::new, ConstantCondition::value);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        return this.value;
    }

    @Override
    public @NonNull MapCodec<ConstantCondition> codec() {
        return CODEC;
    }
}
