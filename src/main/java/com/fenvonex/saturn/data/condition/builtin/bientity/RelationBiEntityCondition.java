/*
 * Classifies a pair of entities as ally, enemy or neutral, and passes when that matches the
 * configured relation.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;

import org.jspecify.annotations.NonNull;

/**
 * Passes when the pair stands in the given relation. Ally: either is allied to the other (same
 * team, or a tamed animal and its owner). Enemy: not allied, and exactly one is a hostile mob or
 * the two are on different teams. Neutral: neither.
 */
public record RelationBiEntityCondition(Relation relation) implements BiEntityCondition {
    /**
     * relation is required and read with the enum codec.
     */
    public static final MapCodec<RelationBiEntityCondition> CODEC = ExtraEnumCodecs.enumCodec(Relation.class).fieldOf("relation").xmap(RelationBiEntityCondition::new, RelationBiEntityCondition::relation);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // The pair is classified once per test, and the result is compared by enum identity.
        return this.relation == of(ctx.actor(), ctx.target());
    }

    private static Relation of(Entity actor, Entity target) {
        // Alliance is checked both ways, so the result does not depend on which side isAlliedTo
        // would accept.
        if (actor.isAlliedTo(target) || target.isAlliedTo(actor))
            return Relation.ALLY;
        // Here != binds before && and && before ||. A zombie and a villager give ENEMY, two
        // teamless zombies give NEUTRAL, and two entities on different teams give ENEMY.
        if (actor instanceof Enemy != target instanceof Enemy || actor.getTeam() != null && target.getTeam() != null)
            return Relation.ENEMY;
        return Relation.NEUTRAL;
    }

    @Override
    public @NonNull MapCodec<RelationBiEntityCondition> codec() {
        return CODEC;
    }

    public enum Relation {
        ALLY,
        ENEMY,
        NEUTRAL
    }
}
