/*
 * Chains two-entity actions. The list is copied once at construction, and each run calls the
 * actions in order on one shared context.
 */
package com.fenvonex.saturn.data.action.builtin.bientity.meta;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

/**
 * Runs each action in order in the same context, so data one action sets is seen by the next.
 */
public record SequenceBiEntityAction(List<BiEntityAction> actions) implements BiEntityAction {
    public static final MapCodec<SequenceBiEntityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BiEntityAction.CODEC.listOf().fieldOf("actions").forGetter(SequenceBiEntityAction::actions)
    ).apply(i, SequenceBiEntityAction::new));

    public SequenceBiEntityAction {
        // The copy is immutable and rejects null entries. An empty list decodes fine and runs
        // nothing.
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        // Order matters: each action sees data written by the actions before it. An exception
        // stops the rest of the list.
        for (BiEntityAction action : this.actions)
            action.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<SequenceBiEntityAction> codec() {
        return CODEC;
    }
}
