/*
 * Describes a passive ability type as data. The record holds the action to run and the
 * NumberProvider that sets its period, and its map codec reads both from an ability definition.
 */
package com.fenvonex.saturn.data.ability.type;

import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.ActionCarrier;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/** Passive: used by itself every {@code interval} ticks while held, paying its costs each time. */
public record IntervalAbilityType(EntityAction action, NumberProvider interval) implements AbilityType, ActionCarrier {
    /**
     * The action may be left out and decodes to NoOpAction, so each use does nothing but pay
     * costs. Interval has no default, so a definition without it fails to decode.
     */
    public static final MapCodec<IntervalAbilityType> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityAction.optionalCodec("action").forGetter(IntervalAbilityType::action),
            NumberProvider.CODEC.fieldOf("interval").forGetter(IntervalAbilityType::interval)
    ).apply(i, IntervalAbilityType::new));

    @Override
    public @NonNull MapCodec<IntervalAbilityType> codec() {
        return CODEC;
    }
}
