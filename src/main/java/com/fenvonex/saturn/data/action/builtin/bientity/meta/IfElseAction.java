/*
 * Branches a two-entity action on a two-entity condition. The condition is tested once per run
 * with actor, target and this context, and the chosen branch runs in the same context.
 */
package com.fenvonex.saturn.data.action.builtin.bientity.meta;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record IfElseAction(BiEntityCondition condition, BiEntityAction ifAction, BiEntityAction elseAction) implements BiEntityAction {
    public static final MapCodec<IfElseAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BiEntityCondition.CODEC.fieldOf("condition").forGetter(IfElseAction::condition),
            BiEntityAction.CODEC.fieldOf("if_action").forGetter(IfElseAction::ifAction),
            BiEntityAction.optionalCodec("else_action").forGetter(IfElseAction::elseAction)
    ).apply(i, IfElseAction::new));

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        // Both branches get this very context, so data the condition's evaluation sees is the same
        // data the branch reads and writes.
        if (this.condition.test(ctx.actor(), ctx.target(), ctx))
            this.ifAction.execute(ctx);
        else
            this.elseAction.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<IfElseAction> codec() {
        return CODEC;
    }
}
