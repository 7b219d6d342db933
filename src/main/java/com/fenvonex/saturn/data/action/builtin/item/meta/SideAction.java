/*
 * Runs a nested item action only when the holder's level matches a configured logical side.
 */
package com.fenvonex.saturn.data.action.builtin.item.meta;

import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.context.action.ItemActionContext;
import com.fenvonex.saturn.util.LogicalSide;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record SideAction(ItemAction action, LogicalSide side) implements ItemAction {
    public static final MapCodec<SideAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ItemAction.CODEC.fieldOf("action").forGetter(SideAction::action),
            LogicalSide.CODEC.fieldOf("side").forGetter(SideAction::side)
    ).apply(i, SideAction::new));

    @Override
    public void execute(@NonNull ItemActionContext ctx) {
        // The side is read from the holding entity's level, not from the stack, on each execution.
        // When it does not match, nothing happens.
        if (this.side.matches(ctx.holder().level())) this.action.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<SideAction> codec() {
        return CODEC;
    }
}
