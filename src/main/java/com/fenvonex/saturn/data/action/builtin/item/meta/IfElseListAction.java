/*
 * Runs the action of the first entry whose item condition passes, testing entries in list order.
 * Each test gets a condition context built from the holder, the item stack and the formula state.
 */
package com.fenvonex.saturn.data.action.builtin.item.meta;

import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.action.ItemActionContext;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record IfElseListAction(List<Entry> actions) implements ItemAction {
    public static final MapCodec<IfElseListAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Entry.CODEC.listOf().fieldOf("actions").forGetter(IfElseListAction::actions)
    ).apply(i, IfElseListAction::new));

    /**
     * The list is copied immutably, which also rejects null elements, so the chain cannot change
     * after construction.
     */
    public IfElseListAction {
        actions = List.copyOf(actions);
    }

    @Override
    public void execute(@NonNull ItemActionContext ctx) {
        // A fresh condition context is built per entry. With an empty list, or when no condition
        // passes, nothing runs.
        for (Entry entry : this.actions)
            if (entry.condition.test(ctx.copyTo(new ItemConditionContext(ctx.holder(), ctx.stack(), ctx.formula())))) {
                entry.action.execute(ctx);
                // Leaving the loop here makes only the first passing entry run. Later entries are
                // neither tested nor executed.
                break;
            }
    }

    @Override
    public @NonNull MapCodec<IfElseListAction> codec() {
        return CODEC;
    }

    public record Entry(ItemCondition condition, ItemAction action) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                ItemCondition.CODEC.fieldOf("condition").forGetter(Entry::condition),
                ItemAction.CODEC.fieldOf("action").forGetter(Entry::action)
        ).apply(i, Entry::new));
    }
}
