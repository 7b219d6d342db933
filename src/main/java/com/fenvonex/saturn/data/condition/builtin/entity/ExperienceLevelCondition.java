/*
 * Compares a player's experience level, read from its public field, with an inline comparison. Any
 * entity that is not a Player fails.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.NonNull;

public record ExperienceLevelCondition(Comparison comparison) implements EntityCondition {
    public static final MapCodec<ExperienceLevelCondition> CODEC = Comparison.CODEC.xmap(ExperienceLevelCondition::new, ExperienceLevelCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // experienceLevel is a whole number of levels. A player at level 5 who is halfway to level
        // 6 still compares as 5.
        return ctx.entity() instanceof Player player && this.comparison.compare(player.experienceLevel);
    }

    @Override
    public @NonNull MapCodec<ExperienceLevelCondition> codec() {
        return CODEC;
    }
}
