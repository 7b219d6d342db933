/*
 * Repeats an entity action while an entity condition holds, re-testing the condition before each
 * run. A per-instance cap turns a condition that never becomes false into an exception instead of
 * an endless loop.
 */
package com.fenvonex.saturn.data.action.builtin.entity.meta;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record WhileAction(EntityCondition condition, EntityAction action, int maxIterations) implements EntityAction {
    public static final MapCodec<WhileAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityCondition.CODEC.fieldOf("condition").forGetter(WhileAction::condition),
            EntityAction.CODEC.fieldOf("action").forGetter(WhileAction::action),
            Codec.intRange(1, Integer.MAX_VALUE).lenientOptionalFieldOf("max_iterations", 1024).forGetter(WhileAction::maxIterations)
    ).apply(i, WhileAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        int repetitions = 0;
        // A new condition context is derived on every test, so changes made by the previous run of
        // the action are visible to the condition.
        while (this.condition.test(ctx.copyTo(new EntityConditionContext(ctx.entity(), ctx.formula())))) {
            // The post-increment lets the action run exactly maxIterations times. For example,
            // with a cap of 3, the fourth passing test sees repetitions equal to 3 and throws.
            // Effects already applied by earlier runs are not undone.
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
