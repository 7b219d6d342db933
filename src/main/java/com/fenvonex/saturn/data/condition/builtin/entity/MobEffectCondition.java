/*
 * Entity condition that looks up the configured effect on a living entity and, when an amplifier
 * range is set, tests the instance's amplifier against it with the context's formula values.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.formula.NumberRange;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/**
 * True while the entity has the effect, with an amplifier in the range when one is given.
 */
public record MobEffectCondition(Holder<MobEffect> effect, Optional<NumberRange> amplifier) implements EntityCondition {
    /**
     * effect is required; amplifier may be left out, which decodes to an empty Optional and drops
     * the amplifier check.
     */
    public static final MapCodec<MobEffectCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            MobEffect.CODEC.fieldOf("effect").forGetter(MobEffectCondition::effect),
            NumberRange.CODEC.optionalFieldOf("amplifier").forGetter(MobEffectCondition::amplifier)
    ).apply(i, MobEffectCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Entities that are not LivingEntity get a null instance, so they fail the same way as a
        // living entity without the effect.
        MobEffectInstance instance = ctx.entity() instanceof LivingEntity living ? living.getEffect(this.effect) : null;
        // Amplifiers count from zero, so an effect at level II has amplifier 1 and a range of 1 to
        // 1 matches only level II.
        return instance != null && (this.amplifier.isEmpty() || this.amplifier.get().test(instance.getAmplifier(), ctx.formula()));
    }

    @Override
    public @NonNull MapCodec<MobEffectCondition> codec() {
        return CODEC;
    }
}
