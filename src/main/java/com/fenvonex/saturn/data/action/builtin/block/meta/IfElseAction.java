/*
 * Tests a block condition at the context's level and position, passing the context along, and runs
 * the if action when it passes or the else action when it fails. Both branches receive the same
 * context object.
 */
package com.fenvonex.saturn.data.action.builtin.block.meta;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record IfElseAction(BlockCondition condition, BlockAction ifAction, BlockAction elseAction) implements BlockAction {
    /**
     * condition and if_action are required; else_action goes through BlockAction.optionalCodec and
     * may be left out of data.
     */
    public static final MapCodec<IfElseAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockCondition.CODEC.fieldOf("condition").forGetter(IfElseAction::condition),
            BlockAction.CODEC.fieldOf("if_action").forGetter(IfElseAction::ifAction),
            BlockAction.optionalCodec("else_action").forGetter(IfElseAction::elseAction)
    ).apply(i, IfElseAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // The condition is tested once, before either branch, so a branch that changes the block
        // cannot change which branch was chosen.
        if (this.condition.test(ctx.level(), ctx.pos(), ctx))
            this.ifAction.execute(ctx);
        else
            this.elseAction.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<IfElseAction> codec() {
        return CODEC;
    }
}
