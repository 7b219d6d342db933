/*
 * Replaces the block at the context position with a fixed block state decoded from the block key,
 * using the level's set-and-update call so that neighbours and clients are notified.
 */
package com.fenvonex.saturn.data.action.builtin.block;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;

public record SetBlockAction(BlockState block) implements BlockAction {
    /**
     * The whole state, with its properties, is decoded once at load and reused unchanged on every
     * run.
     */
    public static final MapCodec<SetBlockAction> CODEC = BlockState.CODEC.fieldOf("block").xmap(SetBlockAction::new, SetBlockAction::block);

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        ctx.level().setBlockAndUpdate(ctx.pos(), this.block);
    }

    @Override
    public @NonNull MapCodec<SetBlockAction> codec() {
        return CODEC;
    }
}
