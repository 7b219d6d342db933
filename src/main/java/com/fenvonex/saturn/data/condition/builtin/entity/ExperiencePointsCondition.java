/*
 * Compares a player's total experience points with an inline comparison. Entities that are not
 * players fail.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.NonNull;

public record ExperiencePointsCondition(Comparison comparison) implements EntityCondition {
    public static final MapCodec<ExperiencePointsCondition> CODEC = Comparison.CODEC.xmap(ExperiencePointsCondition::new, ExperiencePointsCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Reads the totalExperience field directly rather than deriving points from the level. The
        // value compared is whatever that int field holds at test time.
        return ctx.entity() instanceof Player player && this.comparison.compare(player.totalExperience);
    }

    @Override
    public @NonNull MapCodec<ExperiencePointsCondition> codec() {
        return CODEC;
    }
}
