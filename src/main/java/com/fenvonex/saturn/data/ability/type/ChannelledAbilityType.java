/*
 * A pressed type that keeps running after the press. The first press casts, which runs the action
 * once, and after that the holder's ability attachment records this ability as channelled; a press
 * while it is recorded stops the channel instead. The state is read from that attachment, so the
 * same check answers both when deciding what a press does and when asked whether the ability is
 * on.
 */
package com.fenvonex.saturn.data.ability.type;

import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.ActionCarrier;
import com.fenvonex.saturn.data.ability.ChannelSource;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.ability.Togglable;
import com.fenvonex.saturn.data.ability.ToggleContext;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityActivationService;
import com.fenvonex.saturn.runtime.ability.AbilityService;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.OptionalBoolean;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

/**
 * A press starts the channel (runs {@code action} once); it then pulses every
 * {@code channel_interval} ticks, paying {@code upkeep_costs}, until pressed again or short.
 */
public record ChannelledAbilityType(EntityAction action, NumberProvider channelInterval, List<Cost> upkeepCosts,
                                    NumberProvider cooldown) implements AbilityType, ActionCarrier, ChannelSource, CooldownSource, Togglable {
    /**
     * channel_interval is required; action uses EntityAction's optional default, upkeep_costs
     * defaults to none and cooldown to a constant 0 ticks.
     */
    public static final MapCodec<ChannelledAbilityType> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityAction.optionalCodec("action").forGetter(ChannelledAbilityType::action),
            NumberProvider.CODEC.fieldOf("channel_interval").forGetter(ChannelledAbilityType::channelInterval),
            Cost.LIST_CODEC.optionalFieldOf("upkeep_costs", List.of()).forGetter(ChannelledAbilityType::upkeepCosts),
            NumberProvider.CODEC.optionalFieldOf("cooldown", new Constant(0)).forGetter(ChannelledAbilityType::cooldown)
    ).apply(i, ChannelledAbilityType::new));

    @Override
    public Result<Void> activate(ToggleContext context) {
        // state always returns a present value here, so getAsBoolean reads it directly; when this
        // ability is not the one channelled, the press is an ordinary cast.
        if (!this.state(context).getAsBoolean()) return AbilityActivationService.cast(context);
        // Reached only when this ability is the one channelled, so the attachment is already
        // there; the stop request goes to AbilityService and the press then reports success.
        AbilityService.stopChannel(context.holder().getData(SaturnAttachments.ABILITY_HOLDER));
        return Result.success();
    }

    @Override
    public OptionalBoolean state(ToggleContext context) {
        // True only when the holder already has the attachment and its channelled ability equals
        // this context's ability. getExistingData does not create the attachment, so asking for
        // the state leaves entities without one unchanged, and another ability being channelled
        // counts as off.
        return OptionalBoolean.of(context.holder().getExistingData(SaturnAttachments.ABILITY_HOLDER)
                .flatMap(abilities -> abilities.channelledAbility()).filter(context.ability()::equals).isPresent());
    }

    @Override
    public @NonNull MapCodec<ChannelledAbilityType> codec() {
        return CODEC;
    }
}
