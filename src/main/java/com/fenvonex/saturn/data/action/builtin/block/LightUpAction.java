/*
 * Sets the LIT block-state property to true at the context position, but only when the block has
 * that property and it is currently false. It is a stateless singleton, so its codec stores no
 * fields.
 */
package com.fenvonex.saturn.data.action.builtin.block;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jspecify.annotations.NonNull;

public enum LightUpAction implements BlockAction {
    INSTANCE;

    /**
     * MapCodec.unit reads and writes no fields and always decodes to the single INSTANCE.
     */
    public static final MapCodec<LightUpAction> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        BlockPos pos = ctx.pos();
        BlockState state = ctx.level().getBlockState(pos);
        // The hasProperty guard is needed because getValue throws for a property the block lacks.
        // Skipping already-lit blocks avoids a redundant write, and flag 3 both updates neighbours
        // and sends the change to clients.
        if (state.hasProperty(BlockStateProperties.LIT) && !state.getValue(BlockStateProperties.LIT))
            ctx.level().setBlock(pos, state.setValue(BlockStateProperties.LIT, true), 3);
    }

    @Override
    public @NonNull MapCodec<LightUpAction> codec() {
        return CODEC;
    }
}
