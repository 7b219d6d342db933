/*
 * Evaluates both formulas against the entity's context, truncates them to whole numbers and
 * applies points before levels, for players only. Both fields default to a constant 0, so either
 * may be left out.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.NonNull;

/**
 * Gives a player experience points, then levels; negative amounts take them away.
 */
public record AddExperienceAction(NumberProvider points, NumberProvider levels) implements EntityAction {
    public static final MapCodec<AddExperienceAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.lenientOptionalFieldOf("points", new Constant(0)).forGetter(AddExperienceAction::points),
            NumberProvider.CODEC.lenientOptionalFieldOf("levels", new Constant(0)).forGetter(AddExperienceAction::levels)
    ).apply(i, AddExperienceAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        if (!(ctx.entity() instanceof Player player))
            return;
        // A NaN formula casts to 0, so a broken amount changes nothing.
        int points = (int) this.points.evaluate(ctx.formula());
        // Both casts truncate toward zero, so 2.7 levels gives 2 and -0.5 points gives 0.
        int levels = (int) this.levels.evaluate(ctx.formula());
        // A zero amount is skipped, so no call is made for a field that would add nothing.
        if (points != 0)
            player.giveExperiencePoints(points);
        if (levels != 0)
            player.giveExperienceLevels(levels);
    }

    @Override
    public @NonNull MapCodec<AddExperienceAction> codec() {
        return CODEC;
    }
}
