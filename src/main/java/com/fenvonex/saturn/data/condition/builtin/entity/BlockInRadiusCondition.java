/*
 * Counts the blocks around an entity that satisfy a block condition and compares that count with a
 * configured comparison. The shape yields positions around the entity's block position for the
 * evaluated radius. Each position is tested in the entity's level with the entity context.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.math.Comparison;
import com.fenvonex.saturn.util.math.Shape;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record BlockInRadiusCondition(BlockCondition blockCondition, NumberProvider radius, Shape shape,
                                     Comparison comparison) implements EntityCondition {
    /**
     * The shape falls back to a cube when it is missing or cannot be decoded, because the field is
     * read leniently.
     */
    public static final MapCodec<BlockInRadiusCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockCondition.optionalCodec("block_condition").forGetter(BlockInRadiusCondition::blockCondition),
            NumberProvider.CODEC.fieldOf("radius").forGetter(BlockInRadiusCondition::radius),
            Shape.CODEC.lenientOptionalFieldOf("shape", Shape.CUBE).forGetter(BlockInRadiusCondition::shape),
            Comparison.CODEC.forGetter(BlockInRadiusCondition::comparison)
    ).apply(i, BlockInRadiusCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // The radius is re-evaluated on every test, and each yielded position costs one
        // block-condition check, so the work grows with the number of positions the shape
        // produces.
        return this.comparison.compare(this.shape.blocks(ctx.entity().blockPosition(), this.radius.evaluate(ctx.formula()))
                .filter(pos -> this.blockCondition.test(ctx.entity().level(), pos, ctx)).count());
    }

    @Override
    public @NonNull MapCodec<BlockInRadiusCondition> codec() {
        return CODEC;
    }
}
