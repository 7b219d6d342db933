/*
 * A field-less entity condition, decoded as its single enum instance. It passes while a living
 * entity is using an item.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

public enum UsingItemCondition implements EntityCondition {
    INSTANCE;

    public static final MapCodec<UsingItemCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Entities that are not a LivingEntity never pass.
        return ctx.entity() instanceof LivingEntity living && living.isUsingItem();
    }

    @Override
    public @NonNull MapCodec<UsingItemCondition> codec() {
        return CODEC;
    }
}
