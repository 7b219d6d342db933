/*
 * Lets an item action run an entity action on the entity holding the item. The item action context
 * is passed along to that action.
 */
package com.fenvonex.saturn.data.action.builtin.item;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.context.action.ItemActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record HolderAction(EntityAction action) implements ItemAction {
    public static final MapCodec<HolderAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityAction.CODEC.fieldOf("action").forGetter(HolderAction::action)
    ).apply(i, HolderAction::new));

    @Override
    public void execute(@NonNull ItemActionContext ctx) {
        // The holder is passed as the entity for the nested action, and the whole item context
        // goes with it.
        this.action.execute(ctx.holder(), ctx);
    }

    @Override
    public @NonNull MapCodec<HolderAction> codec() {
        return CODEC;
    }
}
