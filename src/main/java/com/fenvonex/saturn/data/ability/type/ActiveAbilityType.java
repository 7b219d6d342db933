/*
 * The basic pressed ability type: it carries one action, run on the user by AbilityEffect, and a
 * cooldown formula. Through Togglable's defaults each press is a single cast handled by
 * AbilityActivationService.
 */
package com.fenvonex.saturn.data.ability.type;

import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.ActionCarrier;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.ability.Togglable;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/** Used on a press: runs {@code action} on the user, then cools down. */
public record ActiveAbilityType(EntityAction action, NumberProvider cooldown) implements AbilityType, ActionCarrier, CooldownSource, Togglable {
    /**
     * Both fields are optional: action takes the default from EntityAction.optionalCodec and
     * cooldown falls back to a constant 0 ticks, so an empty object decodes to a valid type.
     */
    public static final MapCodec<ActiveAbilityType> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityAction.optionalCodec("action").forGetter(ActiveAbilityType::action),
            NumberProvider.CODEC.optionalFieldOf("cooldown", new Constant(0)).forGetter(ActiveAbilityType::cooldown)
    ).apply(i, ActiveAbilityType::new));

    @Override
    public @NonNull MapCodec<ActiveAbilityType> codec() {
        return CODEC;
    }
}
