/*
 * A stateless singleton that passes when the damage type is in the vanilla projectile tag. Its
 * unit codec reads no fields, so any map decodes to the single shared instance.
 */
package com.fenvonex.saturn.data.condition.builtin.damage;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.tags.DamageTypeTags;

import org.jspecify.annotations.NonNull;

public enum ProjectileDamageCondition implements DamageCondition {
    INSTANCE;

    public static final MapCodec<ProjectileDamageCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        return ctx.source().is(DamageTypeTags.IS_PROJECTILE);
    }

    @Override
    public @NonNull MapCodec<ProjectileDamageCondition> codec() {
        return CODEC;
    }
}
