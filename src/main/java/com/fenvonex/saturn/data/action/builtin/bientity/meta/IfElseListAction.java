/*
 * Walks an ordered list of condition and action pairs and runs the action of the first entry whose
 * condition holds, like an if/else-if chain. If no condition holds, nothing runs.
 */
package com.fenvonex.saturn.data.action.builtin.bientity.meta;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record IfElseListAction(List<Entry> actions) implements BiEntityAction {
    public static final MapCodec<IfElseListAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Entry.CODEC.listOf().fieldOf("actions").forGetter(IfElseListAction::actions)
    ).apply(i, IfElseListAction::new));

    public IfElseListAction {
        // List.copyOf makes the stored list unmodifiable and throws if any entry is null.
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        for (Entry entry : this.actions)
            if (entry.condition.test(ctx.copyTo(new BiEntityConditionContext(ctx.actor(), ctx.target(), ctx.formula())))) {
                entry.action.execute(ctx);
                // Stops after the first match, so later entries whose conditions also hold are
                // skipped.
                break;
            }
    }

    @Override
    public @NonNull MapCodec<IfElseListAction> codec() {
        return CODEC;
    }

    public record Entry(BiEntityCondition condition, BiEntityAction action) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                BiEntityCondition.CODEC.fieldOf("condition").forGetter(Entry::condition),
                BiEntityAction.CODEC.fieldOf("action").forGetter(Entry::action)
        ).apply(i, Entry::new));
    }
}
