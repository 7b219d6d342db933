/*
 * Combines nested damage conditions so that all of them must pass. Each list entry is decoded
 * through the shared damage condition codec, so this composite can hold any damage condition,
 * including other And, Or or Not conditions.
 */
package com.fenvonex.saturn.data.condition.builtin.damage.meta;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.List;

import org.jspecify.annotations.NonNull;

public record AndDamageCondition(List<DamageCondition> conditions) implements DamageCondition {
    /**
     * The "conditions" key is required, but the list itself may be empty.
     */
    public static final MapCodec<AndDamageCondition> CODEC = DamageCondition.CODEC.listOf().fieldOf("conditions").xmap(AndDamageCondition::new, AndDamageCondition::conditions);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // Stops at the first condition that fails; an empty list passes.
        return this.conditions.stream().allMatch(each -> each.test(ctx));
    }

    @Override
    public @NonNull MapCodec<AndDamageCondition> codec() {
        return CODEC;
    }
}
