/*
 * Checks line of sight from the actor to the target, using the game's own visibility test.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/**
 * Passes when the actor, a living entity, has a clear line of sight to the target.
 */
public enum CanSeeCondition implements BiEntityCondition {
    INSTANCE;

    public static final MapCodec<CanSeeCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // An actor that is not a living entity always fails. The target may be any entity.
        return ctx.actor() instanceof LivingEntity living && living.hasLineOfSight(ctx.target());
    }

    @Override
    public @NonNull MapCodec<CanSeeCondition> codec() {
        return CODEC;
    }
}
