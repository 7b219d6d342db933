/*
 * Compares a player's attack strength with an inline comparison. Any entity that is not a Player
 * fails.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.NonNull;

/**
 * Attack strength from 0 (just attacked) to 1 (fully charged); players only.
 */
public record AttackCooldownCondition(Comparison comparison) implements EntityCondition {
    public static final MapCodec<AttackCooldownCondition> CODEC = Comparison.CODEC.xmap(AttackCooldownCondition::new, AttackCooldownCondition::comparison);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // The argument 0.0F is the partial-tick input, so the value is read at the current tick
        // with no interpolation toward the next one.
        return ctx.entity() instanceof Player player && this.comparison.compare(player.getAttackStrengthScale(0.0F));
    }

    @Override
    public @NonNull MapCodec<AttackCooldownCondition> codec() {
        return CODEC;
    }
}
