package com.fenvonex.saturn.data.cost;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * What a transaction took: the target, the amount, and copies of any items
 * removed from it.
 */
public record Debit(CostTarget target, double amount, List<ItemStack> items) {
    public Debit {
        // The items are copied so that the debit's list cannot change afterwards; List.copyOf also
        // rejects null elements.
        items = List.copyOf(items);
    }

    public static Debit of(CostTarget target, double amount) {
        return new Debit(target, amount, List.of());
    }

    public static Debit of(CostTarget target, double amount, List<ItemStack> items) {
        return new Debit(target, amount, items);
    }
}
