/*
 * An entity condition that passes when the entity's scoreboard team has the configured name.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

public record TeamCondition(String team) implements EntityCondition {
    public static final MapCodec<TeamCondition> CODEC = Codec.STRING.fieldOf("team").xmap(TeamCondition::new, TeamCondition::team);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // An entity on no team always fails. The match uses String.equals, so it is exact and
        // case-sensitive.
        return ctx.entity().getTeam() != null && ctx.entity().getTeam().getName().equals(this.team);
    }

    @Override
    public @NonNull MapCodec<TeamCondition> codec() {
        return CODEC;
    }
}
