/*
 * Adapts a single-entity action so it can run inside a two-entity context, aimed at the actor.
 */
package com.fenvonex.saturn.data.action.builtin.bientity.meta;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record ActorAction(EntityAction action) implements BiEntityAction {
    /**
     * The record is read straight from the action field; there is nothing else to configure.
     */
    public static final MapCodec<ActorAction> CODEC = EntityAction.CODEC.fieldOf("action").xmap(ActorAction::new, ActorAction::action);

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        // Goes through the child-context overload, so the inner action works on a copy of this
        // context's data and on the actor alone.
        this.action.execute(ctx.actor(), ctx);
    }

    @Override
    public @NonNull MapCodec<ActorAction> codec() {
        return CODEC;
    }
}
