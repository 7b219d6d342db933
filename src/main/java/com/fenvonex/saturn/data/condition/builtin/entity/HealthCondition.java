/*
 * Entity condition that compares a living entity's current health with the comparison; any entity
 * that is not a LivingEntity fails.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

public record HealthCondition(Comparison comparison) implements EntityCondition {
    /**
     * Comparison.CODEC is itself a map codec, so its fields sit directly in this condition's
     * object rather than under a key of their own.
     */
    public static final MapCodec<HealthCondition> CODEC = Comparison.CODEC.xmap(HealthCondition::new, HealthCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return ctx.entity() instanceof LivingEntity living && this.comparison.compare(living.getHealth());
    }

    @Override
    public @NonNull MapCodec<HealthCondition> codec() {
        return CODEC;
    }
}
