/*
 * A stateless singleton with a fieldless unit codec. It passes for exactly two vanilla damage-type
 * keys.
 */
package com.fenvonex.saturn.data.condition.builtin.damage;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.damagesource.DamageTypes;

import org.jspecify.annotations.NonNull;

/**
 * Passes for magic damage: minecraft:magic (e.g. harming) and minecraft:indirect_magic (e.g. a
 * thrown potion).
 */
public enum MagicDamageCondition implements DamageCondition {
    INSTANCE;

    public static final MapCodec<MagicDamageCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // The check uses keys rather than a tag. Any other damage type never passes, including
        // magic-like types added by data.
        return ctx.source().is(DamageTypes.MAGIC) || ctx.source().is(DamageTypes.INDIRECT_MAGIC);
    }

    @Override
    public @NonNull MapCodec<MagicDamageCondition> codec() {
        return CODEC;
    }
}
