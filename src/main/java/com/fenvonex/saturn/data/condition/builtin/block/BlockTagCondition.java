/*
 * Checks whether the block at the tested position is in a block tag, whatever the block's state.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.NonNull;

public record BlockTagCondition(TagKey<Block> tag) implements BlockCondition {
    /**
     * Decodes a required "tag" field as a key into the block registry's tags; membership is looked
     * up from the state at test time, not stored here.
     */
    public static final MapCodec<BlockTagCondition> CODEC = TagKey.codec(Registries.BLOCK).fieldOf("tag").xmap(BlockTagCondition::new, BlockTagCondition::tag);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        return ctx.level().getBlockState(ctx.pos()).is(this.tag);
    }

    @Override
    public @NonNull MapCodec<BlockTagCondition> codec() {
        return CODEC;
    }
}
