/*
 * Runs a list of actions one after another on a single shared context.
 */
package com.fenvonex.saturn.data.action.builtin.entity.meta;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

/**
 * Runs each action in order in the same context, so data one action sets is seen by the next.
 */
public record SequenceAction(List<EntityAction> actions) implements EntityAction {
    public static final MapCodec<SequenceAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityAction.CODEC.listOf().fieldOf("actions").forGetter(SequenceAction::actions)
    ).apply(i, SequenceAction::new));

    /**
     * The unmodifiable copy keeps the sequence fixed after decoding, and null elements are
     * rejected here.
     */
    public SequenceAction {
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // An empty list does nothing. If one action throws, the actions after it do not run.
        for (EntityAction action : this.actions)
            action.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<SequenceAction> codec() {
        return CODEC;
    }
}
