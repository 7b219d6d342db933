/*
 * Adapts a single-entity action so it runs against the target of a two-entity context.
 */
package com.fenvonex.saturn.data.action.builtin.bientity.meta;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record TargetAction(EntityAction action) implements BiEntityAction {
    public static final MapCodec<TargetAction> CODEC = EntityAction.CODEC.fieldOf("action").xmap(TargetAction::new, TargetAction::action);

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        // Uses the child-context overload, so the inner action works on the target with a copy of
        // this context's data.
        this.action.execute(ctx.target(), ctx);
    }

    @Override
    public @NonNull MapCodec<TargetAction> codec() {
        return CODEC;
    }
}
