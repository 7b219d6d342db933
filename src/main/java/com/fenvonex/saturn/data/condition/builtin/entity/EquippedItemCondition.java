/*
 * Reads one equipment slot of a living entity and hands the stack to an item condition. The item
 * condition also receives the entity and the shared context. Both "slot" and "item_condition" are
 * required.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

/**
 * Tests the item in an equipment slot; an empty slot fails without testing the item condition.
 */
public record EquippedItemCondition(EquipmentSlot slot, ItemCondition itemCondition) implements EntityCondition {
    public static final MapCodec<EquippedItemCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EquipmentSlot.CODEC.fieldOf("slot").forGetter(EquippedItemCondition::slot),
            ItemCondition.CODEC.fieldOf("item_condition").forGetter(EquippedItemCondition::itemCondition)
    ).apply(i, EquippedItemCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Only living entities are read for equipment here. Any other entity fails at once.
        if (!(ctx.entity() instanceof LivingEntity living)) return false;
        ItemStack stack = living.getItemBySlot(this.slot);
        // The emptiness check runs first. Item conditions reached through this path can therefore
        // rely on getting a non-empty stack.
        return !stack.isEmpty() && this.itemCondition.test(living, stack, ctx);
    }

    @Override
    public @NonNull MapCodec<EquippedItemCondition> codec() {
        return CODEC;
    }
}
