/*
 * Holds a list of weighted entries and on each run hands them, with the level's random source, to
 * MiscUtil.pickWeighted. The chosen entry's action runs with the same context. If the picker
 * returns an empty Optional, nothing runs.
 */
package com.fenvonex.saturn.data.action.builtin.block.meta;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.util.ExtraCodecs;

import org.jspecify.annotations.NonNull;

/**
 * Runs one entry's action, picked at random by weight; weight 0 is never picked.
 */
public record ChoiceAction(List<Entry> actions) implements BlockAction {
    /**
     * The actions key holds a list of entries, and each entry's own codec supplies its weight
     * default.
     */
    public static final MapCodec<ChoiceAction> CODEC = Entry.CODEC.listOf().fieldOf("actions").xmap(ChoiceAction::new, ChoiceAction::actions);

    public ChoiceAction {
        // The immutable copy keeps the entries fixed after construction, and List.copyOf rejects
        // null elements.
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // Weights are read through Entry::weight on every run, and only the picked entry's action
        // executes.
        MiscUtil.pickWeighted(this.actions, Entry::weight, ctx.level().getRandom()).ifPresent(entry -> entry.action.execute(ctx));
    }

    @Override
    public @NonNull MapCodec<ChoiceAction> codec() {
        return CODEC;
    }

    /**
     * One weighted option, where the weight must be non-negative and defaults to 1; because the
     * field is lenient, a bad value such as -2 also decodes as 1 instead of failing the whole
     * list.
     */
    public record Entry(BlockAction action, int weight) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockAction.CODEC.fieldOf("action").forGetter(Entry::action),
                ExtraCodecs.NON_NEGATIVE_INT.lenientOptionalFieldOf("weight", 1).forGetter(Entry::weight)
        ).apply(i, Entry::new));
    }
}
