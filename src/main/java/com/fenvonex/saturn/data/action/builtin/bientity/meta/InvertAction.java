/*
 * Swaps the two roles of a two-entity context and runs an inner action with them.
 */
package com.fenvonex.saturn.data.action.builtin.bientity.meta;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Runs the action with actor and target swapped; target_ variables then read the old actor.
 */
public record InvertAction(BiEntityAction action) implements BiEntityAction {
    public static final MapCodec<InvertAction> CODEC = BiEntityAction.CODEC.fieldOf("action").xmap(InvertAction::new, InvertAction::action);

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        // The three-argument overload builds a child context with the entities swapped, this
        // context's formula and a copy of its data. Changes the inner action makes to that data
        // stay in the child.
        this.action.execute(ctx.target(), ctx.actor(), ctx);
    }

    @Override
    public @NonNull MapCodec<InvertAction> codec() {
        return CODEC;
    }
}
