/*
 * Destroys the block at the context's position. Its only setting decides whether the block drops
 * as an item.
 */
package com.fenvonex.saturn.data.action.builtin.block;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record BreakBlockAction(boolean dropBlock) implements BlockAction {
    /**
     * When drop_block is omitted it defaults to true, so drops happen unless the definition sets
     * false.
     */
    public static final MapCodec<BreakBlockAction> CODEC = Codec.BOOL.optionalFieldOf("drop_block", true).xmap(BreakBlockAction::new, BreakBlockAction::dropBlock);

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        ctx.level().destroyBlock(ctx.pos(), this.dropBlock);
    }

    @Override
    public @NonNull MapCodec<BreakBlockAction> codec() {
        return CODEC;
    }
}
