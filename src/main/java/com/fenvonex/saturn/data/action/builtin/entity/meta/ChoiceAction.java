/*
 * Runs at most one of several actions. Each entry pairs an action with a weight, and
 * MiscUtil.pickWeighted chooses an entry using the entity's random source.
 */
package com.fenvonex.saturn.data.action.builtin.entity.meta;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.util.ExtraCodecs;

import org.jspecify.annotations.NonNull;

/**
 * Runs one entry's action, picked at random by weight; an entry of weight 2 is picked twice as
 * often as one of weight 1, and weight 0 is never picked.
 */
public record ChoiceAction(List<Entry> actions) implements EntityAction {
    /**
     * The actions list is required, and each element is decoded with the entry codec.
     */
    public static final MapCodec<ChoiceAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Entry.CODEC.listOf().fieldOf("actions").forGetter(ChoiceAction::actions)
    ).apply(i, ChoiceAction::new));

    /**
     * List.copyOf gives an unmodifiable snapshot, so later changes to the decoded list cannot
     * alter the choices. It throws if any entry is null.
     */
    public ChoiceAction {
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // pickWeighted returns an Optional. When it yields no entry, nothing runs, and the picked
        // action gets the same context this action received.
        MiscUtil.pickWeighted(this.actions, Entry::weight, ctx.entity().getRandom()).ifPresent(entry -> entry.action.execute(ctx));
    }

    @Override
    public @NonNull MapCodec<ChoiceAction> codec() {
        return CODEC;
    }

    /**
     * The weight must be a non-negative int. Because the field is lenient, a missing weight or an
     * invalid one such as -5 becomes 1 rather than failing the whole entry.
     */
    public record Entry(EntityAction action, int weight) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityAction.CODEC.fieldOf("action").forGetter(Entry::action),
                ExtraCodecs.NON_NEGATIVE_INT.lenientOptionalFieldOf("weight", 1).forGetter(Entry::weight)
        ).apply(i, Entry::new));
    }
}
