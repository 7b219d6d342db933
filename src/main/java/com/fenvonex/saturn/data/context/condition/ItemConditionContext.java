/*
 * Carries the item stack that an item condition tests, together with the entity holding it and the
 * formula context.
 */
package com.fenvonex.saturn.data.context.condition;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class ItemConditionContext extends Context {
    private final Entity holder;
    private final ItemStack stack;
    private final FormulaContext formula;

    /**
     * Stores all three references as given, without copying the stack.
     */
    public ItemConditionContext(Entity holder, ItemStack stack, FormulaContext formula) {
        this.holder = holder;
        this.stack = stack;
        this.formula = formula;
    }

    public ItemStack stack() {
        return this.stack;
    }

    @Override
    public FormulaContext formula() {
        return this.formula;
    }
}
