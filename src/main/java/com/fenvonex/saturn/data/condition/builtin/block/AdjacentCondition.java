/*
 * Counts the face neighbours of a position that satisfy a nested block condition, testing each
 * neighbour in the same level with the outer context, and compares that count.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;

import net.minecraft.core.Direction;

import org.jspecify.annotations.NonNull;

/**
 * Compares how many of the six face neighbours pass the adjacent condition.
 */
public record AdjacentCondition(BlockCondition adjacentCondition, Comparison comparison) implements BlockCondition {
    /**
     * Comparison.CODEC is a map codec, so its fields sit beside adjacent_condition in the same
     * object.
     */
    public static final MapCodec<AdjacentCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockCondition.CODEC.fieldOf("adjacent_condition").forGetter(AdjacentCondition::adjacentCondition),
            Comparison.CODEC.forGetter(AdjacentCondition::comparison)
    ).apply(i, AdjacentCondition::new));

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // The six directions give a count from 0 to 6; with at least 2 required, a block with
        // three matching neighbours passes.
        return this.comparison.compare(Arrays.stream(Direction.values())
                .filter(direction -> this.adjacentCondition.test(ctx.level(), ctx.pos().relative(direction), ctx)).count());
    }

    @Override
    public @NonNull MapCodec<AdjacentCondition> codec() {
        return CODEC;
    }
}
