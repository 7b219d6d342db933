/*
 * Repeats one nested item action a computed number of times. The count comes from a number
 * provider evaluated against the item context's formula state, capped by a per-instance iteration
 * limit.
 */
package com.fenvonex.saturn.data.action.builtin.item.meta;

import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.context.action.ItemActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record ForRangeAction(NumberProvider range, ItemAction action, int maxIterations) implements ItemAction {
    /**
     * The cap must be at least 1; a missing or out-of-range value decodes as 1024.
     */
    public static final MapCodec<ForRangeAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("range").forGetter(ForRangeAction::range),
            ItemAction.CODEC.fieldOf("action").forGetter(ForRangeAction::action),
            Codec.intRange(1, Integer.MAX_VALUE).lenientOptionalFieldOf("max_iterations", 1024).forGetter(ForRangeAction::maxIterations)
    ).apply(i, ForRangeAction::new));

    @Override
    public void execute(@NonNull ItemActionContext ctx) {
        // The value is cast to int, then clamped to the cap. A result of 2 runs the action twice,
        // 2000 runs it 1024 times, and zero or a negative result skips it. The same context is
        // reused on each pass.
        int count = Math.min((int) this.range.evaluate(ctx.formula()), this.maxIterations);
        for (int index = 0; index < count; index++)
            this.action.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<ForRangeAction> codec() {
        return CODEC;
    }
}
