/*
 * Passes when any nested damage condition passes. The list is required and is decoded through the
 * shared damage condition codec, so it can nest And, Not or other Or conditions.
 */
package com.fenvonex.saturn.data.condition.builtin.damage.meta;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record OrDamageCondition(List<DamageCondition> conditions) implements DamageCondition {
    /**
     * Entries are tested in list order. Placing a likely-passing check first skips the checks
     * after it.
     */
    public static final MapCodec<OrDamageCondition> CODEC = DamageCondition.CODEC.listOf().fieldOf("conditions").xmap(OrDamageCondition::new, OrDamageCondition::conditions);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // Stops at the first condition that passes; an empty list fails.
        return this.conditions.stream().anyMatch(each -> each.test(ctx));
    }

    @Override
    public @NonNull MapCodec<OrDamageCondition> codec() {
        return CODEC;
    }
}
