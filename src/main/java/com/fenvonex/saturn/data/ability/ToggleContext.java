/*
 * Bundles who activates an ability, the item stack offering it if any, and which ability, plus the
 * formula context built from the holder.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaContexts;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * One activation of a togglable ability by {@code holder}, through {@code carrier} when an item
 * offers it.
 */
public record ToggleContext(LivingEntity holder, @Nullable ItemStack carrier, Holder<Ability> ability) {
    public FormulaContext formula() {
        // Built from the holder alone; the carrier item and the ability do not enter the formula
        // context.
        return FormulaContexts.forEntity(this.holder, FormulaContext.of(this.holder));
    }
}
