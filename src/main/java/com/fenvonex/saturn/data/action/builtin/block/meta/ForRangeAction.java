/*
 * Runs the nested action a computed number of times on the same context. The count comes from the
 * range provider and is capped by max_iterations.
 */
package com.fenvonex.saturn.data.action.builtin.block.meta;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record ForRangeAction(NumberProvider range, BlockAction action, int maxIterations) implements BlockAction {
    public static final MapCodec<ForRangeAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("range").forGetter(ForRangeAction::range),
            BlockAction.CODEC.fieldOf("action").forGetter(ForRangeAction::action),
            Codec.intRange(1, Integer.MAX_VALUE).lenientOptionalFieldOf("max_iterations", 1024).forGetter(ForRangeAction::maxIterations)
    ).apply(i, ForRangeAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // The cast truncates and saturates. Range 3.7 gives 3 runs, 5000 gives 1024, and 0,
        // negative values or NaN give no runs.
        int count = Math.min((int) this.range.evaluate(ctx.formula()), this.maxIterations);
        // Every run gets the identical context, and no loop index is exposed to the nested action.
        for (int index = 0; index < count; index++) this.action.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<ForRangeAction> codec() {
        return CODEC;
    }
}
