/*
 * Inverts one nested damage condition, read through the shared damage condition codec under the
 * required "condition" key.
 */
package com.fenvonex.saturn.data.condition.builtin.damage.meta;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record NotDamageCondition(DamageCondition condition) implements DamageCondition {
    public static final MapCodec<NotDamageCondition> CODEC = DamageCondition.CODEC.fieldOf("condition").xmap(NotDamageCondition::new, NotDamageCondition::condition);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // The nested result is always computed and then negated. Wrapped around an empty And this
        // fails, and wrapped around an empty Or it passes.
        return !this.condition.test(ctx);
    }

    @Override
    public @NonNull MapCodec<NotDamageCondition> codec() {
        return CODEC;
    }
}
