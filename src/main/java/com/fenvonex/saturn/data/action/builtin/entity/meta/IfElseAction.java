/*
 * Branches on an entity condition. The condition is tested on the context's entity, and then
 * exactly one of two actions runs in the original action context.
 */
package com.fenvonex.saturn.data.action.builtin.entity.meta;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record IfElseAction(EntityCondition condition, EntityAction ifAction, EntityAction elseAction) implements EntityAction {
    /**
     * condition and if_action are required, while else_action may be left out and is filled in by
     * the shared optional action codec.
     */
    public static final MapCodec<IfElseAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityCondition.CODEC.fieldOf("condition").forGetter(IfElseAction::condition),
            EntityAction.CODEC.fieldOf("if_action").forGetter(IfElseAction::ifAction),
            EntityAction.optionalCodec("else_action").forGetter(IfElseAction::elseAction)
    ).apply(i, IfElseAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // The condition goes through the child-context overload, so it sees a context built from
        // this one rather than this action context itself.
        if (this.condition.test(ctx.entity(), ctx))
            this.ifAction.execute(ctx);
        else
            this.elseAction.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<IfElseAction> codec() {
        return CODEC;
    }
}
