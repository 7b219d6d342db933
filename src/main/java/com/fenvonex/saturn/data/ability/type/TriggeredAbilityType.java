/*
 * Describes an ability type that reacts to signals. It holds the Trigger that decides which
 * signals count, the action run on each match and a cooldown. The map codec is its only logic.
 */
package com.fenvonex.saturn.data.ability.type;

import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.ActionCarrier;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Used by itself whenever a signal its {@code trigger} matches is published for the holder
 * (AbilityEventBridge subscribes it).
 */
public record TriggeredAbilityType(Trigger trigger, EntityAction action, NumberProvider cooldown) implements AbilityType, ActionCarrier, CooldownSource {
    /**
     * Trigger is required. An omitted action decodes to NoOpAction, so a match does nothing beyond
     * paying costs and starting the cooldown. An omitted cooldown becomes Constant(0).
     */
    public static final MapCodec<TriggeredAbilityType> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Trigger.CODEC.fieldOf("trigger").forGetter(TriggeredAbilityType::trigger),
            EntityAction.optionalCodec("action").forGetter(TriggeredAbilityType::action),
            NumberProvider.CODEC.optionalFieldOf("cooldown", new Constant(0)).forGetter(TriggeredAbilityType::cooldown)
    ).apply(i, TriggeredAbilityType::new));

    @Override
    public @NonNull MapCodec<TriggeredAbilityType> codec() {
        return CODEC;
    }
}
