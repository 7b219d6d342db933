/*
 * Entity condition that tests a living entity's main-hand stack with the item condition, passing
 * the entity as holder; entities that are not LivingEntity fail.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/**
 * An empty main hand fails without testing the item condition.
 */
public record MainHandItemCondition(ItemCondition itemCondition) implements EntityCondition {
    /**
     * item_condition is required here, unlike the optional codec InventoryCondition uses.
     */
    public static final MapCodec<MainHandItemCondition> CODEC = ItemCondition.CODEC.fieldOf("item_condition").xmap(MainHandItemCondition::new, MainHandItemCondition::itemCondition);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // The checks short-circuit left to right, so the item condition only ever sees a living
        // entity and a non-empty stack.
        return ctx.entity() instanceof LivingEntity living && !living.getMainHandItem().isEmpty() && this.itemCondition.test(living, living.getMainHandItem(), ctx);
    }

    @Override
    public @NonNull MapCodec<MainHandItemCondition> codec() {
        return CODEC;
    }
}
