/*
 * Runs a nested bi-entity action only when the actor's level is on the configured logical side;
 * the target's level is not consulted.
 */
package com.fenvonex.saturn.data.action.builtin.bientity.meta;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.util.LogicalSide;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record SideAction(BiEntityAction action, LogicalSide side) implements BiEntityAction {
    public static final MapCodec<SideAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BiEntityAction.CODEC.fieldOf("action").forGetter(SideAction::action),
            LogicalSide.CODEC.fieldOf("side").forGetter(SideAction::side)
    ).apply(i, SideAction::new));

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        // The side is checked on every execution, so the same entry can run on one side and be
        // skipped on the other.
        if (this.side.matches(ctx.actor().level())) this.action.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<SideAction> codec() {
        return CODEC;
    }
}
