/*
 * Walks the actor's chain of vehicles, checking whether the target appears anywhere in it.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Passes when the target is the actor's vehicle or any vehicle below it, down to the root.
 */
public enum RidingRecursiveCondition implements BiEntityCondition {
    INSTANCE;

    public static final MapCodec<RidingRecursiveCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // The walk starts at the actor's own vehicle, so the actor itself never matches. A player
        // on a horse passes with the horse as target, but not the other way round.
        for (Entity vehicle = ctx.actor().getVehicle(); vehicle != null; vehicle = vehicle.getVehicle())
            if (vehicle == ctx.target()) return true;
        return false;
    }

    @Override
    public @NonNull MapCodec<RidingRecursiveCondition> codec() {
        return CODEC;
    }
}
