/*
 * Moves the tested position by a fixed amount and evaluates a nested block condition there,
 * keeping the level and the outer context.
 */
package com.fenvonex.saturn.data.condition.builtin.block.meta;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Tests the condition at a fixed world-axis offset, as the offset block action moves; omitted axes
 * are 0.
 */
public record OffsetCondition(BlockCondition condition, int x, int y, int z) implements BlockCondition {
    /**
     * Only "condition" is required; an object with no x, y or z therefore tests the original
     * position.
     */
    public static final MapCodec<OffsetCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockCondition.CODEC.fieldOf("condition").forGetter(OffsetCondition::condition),
            Codec.INT.optionalFieldOf("x", 0).forGetter(OffsetCondition::x),
            Codec.INT.optionalFieldOf("y", 0).forGetter(OffsetCondition::y),
            Codec.INT.optionalFieldOf("z", 0).forGetter(OffsetCondition::z)
    ).apply(i, OffsetCondition::new));

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // offset adds along the world axes, not any facing, so y = -1 always tests the block below
        // and x = 1 the block one step toward positive x.
        return this.condition.test(ctx.level(), ctx.pos().offset(this.x, this.y, this.z), ctx);
    }

    @Override
    public @NonNull MapCodec<OffsetCondition> codec() {
        return CODEC;
    }
}
