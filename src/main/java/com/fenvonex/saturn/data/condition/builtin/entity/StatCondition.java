/*
 * Entity condition that resolves a stat reference, reads the server player's value for it from
 * their stat counter, and compares that value.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.StatReference;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.NonNull;

public record StatCondition(StatReference stat, Comparison comparison) implements EntityCondition {
    /**
     * stat is required and kept as a reference that is resolved on every test, with the
     * comparison's fields inlined beside it.
     */
    public static final MapCodec<StatCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            StatReference.CODEC.fieldOf("stat").forGetter(StatCondition::stat),
            Comparison.CODEC.forGetter(StatCondition::comparison)
    ).apply(i, StatCondition::new));

    /**
     * Worked case: a player whose stat reads 120 passes a comparison that accepts 120. A
     * client-side player, a non-player or a reference that resolves to empty fails without
     * comparing.
     */
    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Only server players keep stats; an unknown stat fails.
        return ctx.entity() instanceof ServerPlayer player && this.stat.resolve().map(stat -> this.comparison.compare(player.getStats().getValue(stat))).orElse(false);
    }

    @Override
    public @NonNull MapCodec<StatCondition> codec() {
        return CODEC;
    }
}
