/*
 * Describes a timed item use with an id, a duration in ticks and an animation. By default any
 * actor may start it, it is not a consumption, ticking does nothing, and finishing returns the
 * same stack.
 */
package com.fenvonex.saturn.api;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

public interface ItemUseCycle {
    Identifier id();

    int durationTicks();

    ItemUseAnimation animation();

    default boolean canStart(LivingEntity actor, ItemStack stack) {
        return true;
    }

    default boolean isConsumption() {
        return false;
    }

    default void tick(LivingEntity actor, ItemStack stack, int remainingTicks) {
    }

    default ItemStack finish(Level level, LivingEntity actor, ItemStack stack) {
        return stack;
    }
}
