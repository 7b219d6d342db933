/*
 * Runs the action of the first entry whose entity condition passes, like an if / else-if chain
 * over a list. Each entry pairs a condition with an action. Entries are tested in list order, and
 * each test uses a condition context derived from the action context's entity and formula state.
 */
package com.fenvonex.saturn.data.action.builtin.entity.meta;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record IfElseListAction(List<Entry> actions) implements EntityAction {
    public static final MapCodec<IfElseListAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Entry.CODEC.listOf().fieldOf("actions").forGetter(IfElseListAction::actions)
    ).apply(i, IfElseListAction::new));

    /**
     * The list is copied into an immutable list, so later changes to the decoded list cannot alter
     * the chain. List.copyOf also throws on a null element.
     */
    public IfElseListAction {
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // A fresh condition context is built for each entry tested. An empty list, or a list where
        // no condition passes, does nothing.
        for (Entry entry : this.actions)
            if (entry.condition.test(ctx.copyTo(new EntityConditionContext(ctx.entity(), ctx.formula())))) {
                entry.action.execute(ctx);
                // Stopping here gives first-match-wins behaviour. Without it, every later entry
                // whose condition also passes would run too. Conditions after the match are never
                // evaluated.
                break;
            }
    }

    @Override
    public @NonNull MapCodec<IfElseListAction> codec() {
        return CODEC;
    }

    public record Entry(EntityCondition condition, EntityAction action) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityCondition.CODEC.fieldOf("condition").forGetter(Entry::condition),
                EntityAction.CODEC.fieldOf("action").forGetter(Entry::action)
        ).apply(i, Entry::new));
    }
}
