/*
 * Turns a configured item requirement into a transaction that removes matching items from one
 * container. prepare evaluates the amount once and rejects amounts with no whole item count. The
 * transaction plans which slots to draw from, re-checks the plan, then shrinks those stacks in
 * slot order. A simulation stops after planning and reports no debits.
 */
package com.fenvonex.saturn.data.cost.builtin;

import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.CostTarget;
import com.fenvonex.saturn.data.cost.CostTransaction;
import com.fenvonex.saturn.data.cost.Debit;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Items as a requirement, taken from the context's item target or else the
 * player's inventory.
 */
public record ItemCost(List<ItemMatcher.Entry> entries, NumberProvider amount) implements ItemMatcher, Cost {
    /**
     * Reads the entries from an "items" field and the amount formula from "amount".
     */
    public static final MapCodec<ItemCost> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                    ENTRIES_CODEC.fieldOf("items").forGetter(ItemMatcher::entries),
                    NumberProvider.CODEC.fieldOf("amount").forGetter(ItemCost::amount))
            .apply(i, ItemCost::new));

    @Override
    public Result<Cost.Transaction> prepare(CostContext context) {
        Container store = store(context);
        // The formula sees the payer when there is one; with no payer it is evaluated against an
        // empty context.
        double value = this.amount.evaluate(context.payer() == null ? FormulaContext.EMPTY : FormulaContext.of(context.payer()));
        // An amount that gives no whole item count is rejected up front; a
        // missing container is left to the transaction.
        if (count(value) <= 0) return Result.failure(CostFailure.INVALID_AMOUNT);
        // The raw evaluated value, not the rounded count, becomes the transaction amount; perform
        // rounds it again.
        return Result.success(new ItemTransaction(store, this.entries, value));
    }

    @Override
    public MapCodec<ItemCost> codec() {
        return CODEC;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Nullable
    private static Container store(CostContext context) {
        Container target = context.itemTarget();
        if (target != null) return target;
        // With no item target the player's inventory is used; with no player either the store is
        // null, which perform turns into NO_CHANNEL.
        Player player = context.player();
        return player == null ? null : player.getInventory();
    }

    private static int count(double amount) {
        // Whole items needed: 0 for no amount, -1 when it does not fit an int.
        double value = MiscUtil.positive(amount);
        if (value <= 0) return 0;
        // Fractions round up, so 2.3 needs 3 items; a value above Integer.MAX_VALUE gives -1,
        // which prepare and perform both treat as invalid.
        return value > Integer.MAX_VALUE ? -1 : (int) Math.ceil(value);
    }

    /**
     * Takes matching items from one container, going over its slots in order.
     */
    private static final class ItemTransaction extends CostTransaction {
        @Nullable
        private final Container store;
        private final List<ItemMatcher.Entry> entries;

        private ItemTransaction(@Nullable Container store, List<ItemMatcher.Entry> entries, double count) {
            super(new CostTarget.Items(store, entries), count);
            this.store = store;
            this.entries = entries;
        }

        @Override
        protected Result<List<Debit>> perform(boolean simulate) {
            if (this.store == null) return refused(CostFailure.NO_CHANNEL);
            int required = count(amount());
            if (required <= 0) return refused(CostFailure.INVALID_AMOUNT);
            // Which slots to take from; null when the container holds too few.
            List<Take> plan = plan(required);
            if (plan == null) return refused(CostFailure.MISSING_ITEM);
            if (simulate) return took(List.of());
            // Every planned slot must still hold the same stack with enough items.
            for (Take step : plan)
                if (this.store.getItem(step.slot()) != step.stack() || step.stack().getCount() < step.count())
                    return refused(CostFailure.MISSING_ITEM);
            // Each copy is made before its shrink, so it records the count removed; the shrink
            // acts on the live stack the container holds.
            List<ItemStack> taken = new ArrayList<>(plan.size());
            for (Take step : plan) {
                taken.add(step.stack().copyWithCount(step.count()));
                step.stack().shrink(step.count());
            }
            this.store.setChanged();
            // The debit records the whole-item count, so an amount of 2.3 is debited as 3.
            return took(Debit.of(this.target(), required, taken));
        }

        @Override
        protected CostTransaction replacing(double amount) {
            // The replacement keeps the same store and entries; its amount is checked only when it
            // performs.
            return new ItemTransaction(this.store, this.entries, amount);
        }

        private static int count(double amount) {
            return ItemCost.count(amount);
        }

        @Nullable
        private List<Take> plan(int required) {
            List<Take> plan = new ArrayList<>();
            assert this.store != null;
            // Worked case: needing 5, with 3 matching in slot 0 and 4 in slot 2, plans 3 from slot
            // 0 and 2 from slot 2, then stops; with only 3 matching in all, required stays 2 and
            // null is returned.
            for (int slot = 0; slot < this.store.getContainerSize() && required > 0; slot++) {
                ItemStack stack = this.store.getItem(slot);
                if (stack.isEmpty() || !this.matches(stack)) continue;
                int used = Math.min(required, stack.getCount());
                plan.add(new Take(slot, stack, used));
                required -= used;
            }
            return required > 0 ? null : plan;
        }

        private boolean matches(ItemStack stack) {
            // A stack matches when any one entry accepts it; an empty entry list matches nothing.
            return this.entries.stream().anyMatch(entry -> entry.matches(stack));
        }

    }

    /**
     * One planned removal: the slot, the stack object seen while planning, and how many to take
     * from it.
     */
    private record Take(int slot, ItemStack stack, int count) {
    }
}
