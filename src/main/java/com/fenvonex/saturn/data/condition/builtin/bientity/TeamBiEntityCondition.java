/*
 * Checks membership of both entities in one named scoreboard team.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Passes when actor and target are both on the scoreboard team with this name.
 */
public record TeamBiEntityCondition(String team) implements BiEntityCondition {
    /**
     * The team name is required, and the name is matched exactly as written.
     */
    public static final MapCodec<TeamBiEntityCondition> CODEC = Codec.STRING.fieldOf("team").xmap(TeamBiEntityCondition::new, TeamBiEntityCondition::team);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        return this.isMember(ctx.actor()) && this.isMember(ctx.target());
    }

    private boolean isMember(Entity entity) {
        // String.equals makes the match exact and case-sensitive, and an entity with no team is
        // never a member.
        return entity.getTeam() != null && entity.getTeam().getName().equals(this.team);
    }

    @Override
    public @NonNull MapCodec<TeamBiEntityCondition> codec() {
        return CODEC;
    }
}
