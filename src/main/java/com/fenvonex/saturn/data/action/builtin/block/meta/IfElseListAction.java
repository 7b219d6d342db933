/*
 * Holds an ordered list of condition/action pairs and runs only the action of the first entry
 * whose condition passes. If no condition passes, nothing happens.
 */
package com.fenvonex.saturn.data.action.builtin.block.meta;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record IfElseListAction(List<Entry> actions) implements BlockAction {
    public static final MapCodec<IfElseListAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Entry.CODEC.listOf().fieldOf("actions").forGetter(IfElseListAction::actions)
    ).apply(i, IfElseListAction::new));

    public IfElseListAction {
        // List.copyOf makes the stored list unmodifiable and rejects null entries.
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        for (Entry entry : this.actions) {
            // Each entry's condition gets a newly built condition context carrying the level,
            // position and formula, passed through ctx.copyTo.
            if (entry.condition().test(ctx.copyTo(new BlockConditionContext(ctx.level(), ctx.pos(), ctx.formula())))) {
                entry.action().execute(ctx);
                // Stopping here keeps this to at most one action, even when later conditions would
                // also pass.
                break;
            }
        }
    }

    @Override
    public @NonNull MapCodec<IfElseListAction> codec() {
        return CODEC;
    }

    /**
     * Both condition and action are required for each entry.
     */
    public record Entry(BlockCondition condition, BlockAction action) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockCondition.CODEC.fieldOf("condition").forGetter(Entry::condition),
                BlockAction.CODEC.fieldOf("action").forGetter(Entry::action)
        ).apply(i, Entry::new));
    }
}
