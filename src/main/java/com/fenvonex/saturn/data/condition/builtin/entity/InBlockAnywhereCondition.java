/*
 * Entity condition that walks every block position inside the entity's bounding box, tests each
 * with the block condition in the entity's level, and compares how many passed.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Counts the blocks the entity's bounding box overlaps that pass the block condition.
 */
public record InBlockAnywhereCondition(BlockCondition blockCondition, Comparison comparison) implements EntityCondition {
    /**
     * block_condition is required, and the comparison's fields are inlined beside it.
     */
    public static final MapCodec<InBlockAnywhereCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockCondition.CODEC.fieldOf("block_condition").forGetter(InBlockAnywhereCondition::blockCondition),
            Comparison.CODEC.forGetter(InBlockAnywhereCondition::comparison)
    ).apply(i, InBlockAnywhereCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Worked case: a box from x 0.0 to 1.0 would reach block 1 unshrunk, since
        // betweenClosedStream floors both corners and includes both ends; after deflate the max is
        // 0.9999999, so only block 0 is scanned. Every position is tested, so work grows with the
        // box's volume.
        Entity entity = ctx.entity();
        // Shrunk a little so a box face lying on a block boundary does not count the block
        // beyond it.
        return this.comparison.compare(BlockPos.betweenClosedStream(entity.getBoundingBox().deflate(1.0E-7))
                .filter(pos -> this.blockCondition.test(entity.level(), pos, ctx)).count());
    }

    @Override
    public @NonNull MapCodec<InBlockAnywhereCondition> codec() {
        return CODEC;
    }
}
