/*
 * Entity condition that divides a living entity's health by its maximum health and compares the
 * fraction; entities that are not LivingEntity fail.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/**
 * Health over maximum health, so 0.5 is half health.
 */
public record RelativeHealthCondition(Comparison comparison) implements EntityCondition {
    public static final MapCodec<RelativeHealthCondition> CODEC = Comparison.CODEC.xmap(RelativeHealthCondition::new, RelativeHealthCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Worked case: 6 health of a 20 maximum gives 0.3. Absorption is not part of getHealth, so
        // it does not raise the fraction.
        return ctx.entity() instanceof LivingEntity living && this.comparison.compare(living.getHealth() / living.getMaxHealth());
    }

    @Override
    public @NonNull MapCodec<RelativeHealthCondition> codec() {
        return CODEC;
    }
}
