/*
 * Lets a bi-entity action be used where a single-entity action is expected.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Runs a bi-entity action with the entity as both actor and target.
 */
public record SelfBiEntityAction(BiEntityAction biEntityAction) implements EntityAction {
    /**
     * bientity_action is a required field here, unlike the optional parts of PassengerAction, so
     * decoding fails without it.
     */
    public static final MapCodec<SelfBiEntityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BiEntityAction.CODEC.fieldOf("bientity_action").forGetter(SelfBiEntityAction::biEntityAction)
    ).apply(i, SelfBiEntityAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // The same entity goes in as both actor and target, and the original context is passed
        // through unchanged. There is no side check, so it runs wherever execute is called.
        this.biEntityAction.execute(ctx.entity(), ctx.entity(), ctx);
    }

    @Override
    public @NonNull MapCodec<SelfBiEntityAction> codec() {
        return CODEC;
    }
}
