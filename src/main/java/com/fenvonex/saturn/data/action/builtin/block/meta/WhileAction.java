/*
 * Repeats the nested action while the condition holds at the context position, testing it again
 * before each run. It throws instead of looping without end once max_iterations is exceeded.
 */
package com.fenvonex.saturn.data.action.builtin.block.meta;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record WhileAction(BlockCondition condition, BlockAction action, int maxIterations) implements BlockAction {
    public static final MapCodec<WhileAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockCondition.CODEC.fieldOf("condition").forGetter(WhileAction::condition),
            BlockAction.CODEC.fieldOf("action").forGetter(WhileAction::action),
            Codec.intRange(1, Integer.MAX_VALUE).lenientOptionalFieldOf("max_iterations", 1024).forGetter(WhileAction::maxIterations)
    ).apply(i, WhileAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        int repetitions = 0;
        // A new condition context is built for each test, so changes the action makes to the world
        // are seen by the next test.
        while (this.condition.test(ctx.copyTo(new BlockConditionContext(ctx.level(), ctx.pos(), ctx.formula()))))
            if (repetitions++ >= this.maxIterations)
                throw new IllegalStateException("A saturn:while action exceeded " + this.maxIterations + " iterations");
            else this.action.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<WhileAction> codec() {
        return CODEC;
    }
}
