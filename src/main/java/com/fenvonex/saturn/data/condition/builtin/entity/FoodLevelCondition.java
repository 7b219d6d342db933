/*
 * Compares a player's food level, read from its food data, with an inline comparison. Entities
 * that are not players fail.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.NonNull;

public record FoodLevelCondition(Comparison comparison) implements EntityCondition {
    public static final MapCodec<FoodLevelCondition> CODEC = Comparison.CODEC.xmap(FoodLevelCondition::new, FoodLevelCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Only the food level is read, not saturation. A player with a full food level and no
        // saturation still compares at that full level.
        return ctx.entity() instanceof Player player && this.comparison.compare(player.getFoodData().getFoodLevel());
    }

    @Override
    public @NonNull MapCodec<FoodLevelCondition> codec() {
        return CODEC;
    }
}
