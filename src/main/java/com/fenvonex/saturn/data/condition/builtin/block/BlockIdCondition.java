/*
 * Checks whether the block at the tested position is one specific block, whatever its state.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.NonNull;

public record BlockIdCondition(Block block) implements BlockCondition {
    /**
     * byNameCodec decodes a registry id into the block, so an id with no registered block fails
     * decoding rather than matching nothing.
     */
    public static final MapCodec<BlockIdCondition> CODEC = BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").xmap(BlockIdCondition::new, BlockIdCondition::block);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        return ctx.level().getBlockState(ctx.pos()).is(this.block);
    }

    @Override
    public @NonNull MapCodec<BlockIdCondition> codec() {
        return CODEC;
    }
}
