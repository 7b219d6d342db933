/*
 * Matches damage of exactly one damage type, given as a registry key under the required
 * "damage_type" field. The codec maps that key straight to the record and back.
 */
package com.fenvonex.saturn.data.condition.builtin.damage;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

import org.jspecify.annotations.NonNull;

public record DamageTypeCondition(ResourceKey<DamageType> damageType) implements DamageCondition {
    public static final MapCodec<DamageTypeCondition> CODEC = ResourceKey.codec(Registries.DAMAGE_TYPE).fieldOf("damage_type").xmap(DamageTypeCondition::new, DamageTypeCondition::damageType);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // The check compares against a single key, so only that one type matches. Use the tag
        // condition to match a group of types.
        return ctx.source().is(this.damageType);
    }

    @Override
    public @NonNull MapCodec<DamageTypeCondition> codec() {
        return CODEC;
    }
}
