/*
 * Asks a living entity whether an effect could be applied to it. It builds a throwaway effect
 * instance and passes it to the entity's own check. Entities that are not LivingEntity fail.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

public record CanHaveEffectCondition(Holder<MobEffect> effect) implements EntityCondition {
    /**
     * The effect is decoded as a holder from the required "effect" field.
     */
    public static final MapCodec<CanHaveEffectCondition> CODEC = MobEffect.CODEC.fieldOf("effect").xmap(CanHaveEffectCondition::new, CanHaveEffectCondition::effect);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // A new instance is made on every test from the effect alone. Duration and amplifier are
        // left to the constructor's defaults.
        return ctx.entity() instanceof LivingEntity living && living.canBeAffected(new MobEffectInstance(this.effect));
    }

    @Override
    public @NonNull MapCodec<CanHaveEffectCondition> codec() {
        return CODEC;
    }
}
