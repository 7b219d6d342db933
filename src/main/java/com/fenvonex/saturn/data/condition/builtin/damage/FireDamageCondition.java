/*
 * A stateless singleton that passes when the damage type is in the vanilla fire tag. Its unit
 * codec reads no fields, so every decode yields the one shared instance.
 */
package com.fenvonex.saturn.data.condition.builtin.damage;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.tags.DamageTypeTags;

import org.jspecify.annotations.NonNull;

public enum FireDamageCondition implements DamageCondition {
    INSTANCE;

    public static final MapCodec<FireDamageCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        return ctx.source().is(DamageTypeTags.IS_FIRE);
    }

    @Override
    public @NonNull MapCodec<FireDamageCondition> codec() {
        return CODEC;
    }
}
