/*
 * Repeats an item action while an item condition holds, re-testing before each run. A cap on the
 * number of runs turns a condition that stays true into an exception.
 */
package com.fenvonex.saturn.data.action.builtin.item.meta;

import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.action.ItemActionContext;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record WhileAction(ItemCondition condition, ItemAction action, int maxIterations) implements ItemAction {
    public static final MapCodec<WhileAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ItemCondition.CODEC.fieldOf("condition").forGetter(WhileAction::condition),
            ItemAction.CODEC.fieldOf("action").forGetter(WhileAction::action),
            Codec.intRange(1, Integer.MAX_VALUE).lenientOptionalFieldOf("max_iterations", 1024).forGetter(WhileAction::maxIterations)
    ).apply(i, WhileAction::new));

    @Override
    public void execute(@NonNull ItemActionContext ctx) {
        int repetitions = 0;
        // The condition context is rebuilt from the holder, the stack and the formula state on
        // each test, so it sees the effects of the previous run.
        while (this.condition.test(ctx.copyTo(new ItemConditionContext(ctx.holder(), ctx.stack(), ctx.formula())))) {
            // With the post-increment, the action runs at most maxIterations times. For example,
            // with a cap of 2, the third passing test finds repetitions at 2 and throws, and the
            // earlier effects remain.
            if (repetitions++ >= this.maxIterations)
                throw new IllegalStateException("A saturn:while action exceeded " + this.maxIterations + " iterations");
            this.action.execute(ctx);
        }
    }

    @Override
    public @NonNull MapCodec<WhileAction> codec() {
        return CODEC;
    }
}
