/*
 * Checks whether the actor and the target share one scoreboard team.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.scores.PlayerTeam;

import org.jspecify.annotations.NonNull;

/**
 * Passes when both are on one scoreboard team; two entities with no team are not on the same one.
 */
public enum SameTeamCondition implements BiEntityCondition {
    INSTANCE;

    public static final MapCodec<SameTeamCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        PlayerTeam team = ctx.actor().getTeam();
        // Teams are compared by reference, and the null check makes two teamless entities fail.
        return team != null && team == ctx.target().getTeam();
    }

    @Override
    public @NonNull MapCodec<SameTeamCondition> codec() {
        return CODEC;
    }
}
