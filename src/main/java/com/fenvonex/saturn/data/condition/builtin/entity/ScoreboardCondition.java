/*
 * Entity condition that finds the named objective on the level's scoreboard, reads the entity's
 * score under it and compares that score.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

import org.jspecify.annotations.NonNull;

public record ScoreboardCondition(String objective, Comparison comparison) implements EntityCondition {
    /**
     * The objective is kept as a plain name and resolved on every test, so an objective created
     * after loading is still found.
     */
    public static final MapCodec<ScoreboardCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("objective").forGetter(ScoreboardCondition::objective),
            Comparison.CODEC.forGetter(ScoreboardCondition::comparison)
    ).apply(i, ScoreboardCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        Scoreboard scoreboard = ctx.entity().level().getScoreboard();
        Objective objective = scoreboard.getObjective(this.objective);
        // An unknown objective or an unset score fails, rather than reading as 0.
        Integer score = objective == null ? null : scoreboard.listPlayerScores(ctx.entity()).get(objective);
        // Worked case: with the objective present and the entity's score at 5, the comparison sees
        // 5; a null score from either step fails before any comparison.
        return score != null && this.comparison.compare(score);
    }

    @Override
    public @NonNull MapCodec<ScoreboardCondition> codec() {
        return CODEC;
    }
}
