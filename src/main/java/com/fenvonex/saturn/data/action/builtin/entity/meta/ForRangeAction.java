/*
 * Repeats one nested entity action a number of times that is computed when the action executes.
 * The count comes from a number provider evaluated against the context's formula state. It is
 * capped by a per-instance iteration limit, so a large computed value cannot loop without bound.
 */
package com.fenvonex.saturn.data.action.builtin.entity.meta;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record ForRangeAction(NumberProvider range, EntityAction action, int maxIterations) implements EntityAction {
    /**
     * The iteration cap must be at least 1; when it is absent, or fails the range check, lenient
     * decoding substitutes 1024.
     */
    public static final MapCodec<ForRangeAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("range").forGetter(ForRangeAction::range),
            EntityAction.CODEC.fieldOf("action").forGetter(ForRangeAction::action),
            Codec.intRange(1, Integer.MAX_VALUE).lenientOptionalFieldOf("max_iterations", 1024).forGetter(ForRangeAction::maxIterations)
    ).apply(i, ForRangeAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // The value is cast to int before it is clamped, and the loop runs only while the index is
        // below the count. For example, a range of 5 with the default cap runs the action 5 times,
        // and 5000 runs it 1024 times. Zero or any negative result runs it never. Every iteration
        // gets the same context, so the nested action cannot see the loop index.
        int count = Math.min((int) this.range.evaluate(ctx.formula()), this.maxIterations);
        for (int index = 0; index < count; index++)
            this.action.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<ForRangeAction> codec() {
        return CODEC;
    }
}
