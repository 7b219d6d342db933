/*
 * Runs one of several two-entity actions, chosen at random by weight. The entries are copied into
 * an immutable list at construction, and each run asks MiscUtil.pickWeighted for one entry, using
 * the actor's random source. The chosen action runs in the same context.
 */
package com.fenvonex.saturn.data.action.builtin.bientity.meta;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.util.ExtraCodecs;

import org.jspecify.annotations.NonNull;

/**
 * Runs one entry's action, picked by weight on the actor's random source; weight 0 is never
 * picked.
 */
public record ChoiceAction(List<Entry> actions) implements BiEntityAction {
    public static final MapCodec<ChoiceAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Entry.CODEC.listOf().fieldOf("actions").forGetter(ChoiceAction::actions)
    ).apply(i, ChoiceAction::new));

    public ChoiceAction {
        // List.copyOf makes the list immutable and throws on a null entry, so later changes to the
        // decoded list cannot reach this record.
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        // When the picker finds nothing, for example with an empty list, no action runs and
        // nothing fails.
        MiscUtil.pickWeighted(this.actions, Entry::weight, ctx.actor().getRandom()).ifPresent(entry -> entry.action.execute(ctx));
    }

    @Override
    public @NonNull MapCodec<ChoiceAction> codec() {
        return CODEC;
    }

    public record Entry(BiEntityAction action, int weight) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                BiEntityAction.CODEC.fieldOf("action").forGetter(Entry::action),
                ExtraCodecs.NON_NEGATIVE_INT.lenientOptionalFieldOf("weight", 1).forGetter(Entry::weight)
        ).apply(i, Entry::new));
    }
}
