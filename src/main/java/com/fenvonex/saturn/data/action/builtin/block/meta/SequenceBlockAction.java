/*
 * Decodes a list of block actions and runs them one after another, all with the one context it
 * receives.
 */
package com.fenvonex.saturn.data.action.builtin.block.meta;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.mojang.serialization.MapCodec;

import java.util.List;

import org.jspecify.annotations.NonNull;

/**
 * Runs each action in order in the same context, so data one action sets is seen by the next.
 */
public record SequenceBlockAction(List<BlockAction> actions) implements BlockAction {
    public static final MapCodec<SequenceBlockAction> CODEC = BlockAction.CODEC.listOf().fieldOf("actions").xmap(SequenceBlockAction::new, SequenceBlockAction::actions);

    public SequenceBlockAction {
        // The immutable copy fixes both the order and the contents at construction.
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // Order matters: each action sees the world left by the ones before it, and an empty list
        // does nothing.
        for (BlockAction action : this.actions)
            action.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<SequenceBlockAction> codec() {
        return CODEC;
    }
}
