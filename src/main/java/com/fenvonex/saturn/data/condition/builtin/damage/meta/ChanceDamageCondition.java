/*
 * Passes a damage event with a fixed probability by drawing one uniform double in [0, 1) and
 * checking that it is below the configured chance.
 */
package com.fenvonex.saturn.data.condition.builtin.damage.meta;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;

import org.jspecify.annotations.NonNull;

public record ChanceDamageCondition(double chance) implements DamageCondition {
    /**
     * The codec rejects chances outside 0 to 1. Because nextDouble stays below 1, a chance of 0
     * never passes and a chance of 1 always passes.
     */
    public static final MapCodec<ChanceDamageCondition> CODEC = Codec.doubleRange(0, 1).fieldOf("chance").xmap(ChanceDamageCondition::new, ChanceDamageCondition::chance);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        DamageSource source = ctx.source();
        // Draws from the attacking entity's random source when the damage source has an entity.
        // Otherwise it creates a new RandomSource on each call.
        return source.getEntity() != null ? source.getEntity().getRandom().nextDouble() < this.chance : RandomSource.create().nextDouble() < this.chance;
    }

    @Override
    public @NonNull MapCodec<ChanceDamageCondition> codec() {
        return CODEC;
    }
}
