/*
 * Implements a toggled ability whose on/off flag is kept in the holder's ability attachment
 * through AbilityStorage rather than in the record. state reads that flag, gated uses state to
 * gate only the off-to-on step, and activate flips the flag. Turning it on also stores the tick of
 * the first upkeep in a ChannelPulse value, which the periodic upkeep reads later.
 */
package com.fenvonex.saturn.data.ability.type;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.ActionCarrier;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.ability.Togglable;
import com.fenvonex.saturn.data.ability.ToggleContext;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.storage.runtime.ChannelPulse;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityStorage;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.OptionalBoolean;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

/**
 * A toggle: turning it on passes the gate (pays the ability's costs, starts its cooldown); while
 * on, every {@code interval} ticks it pays {@code upkeep_costs} and runs {@code action}, and it
 * turns off when it cannot pay (AbilityEventBridge).
 */
public record UpkeepAbilityType(EntityAction action, NumberProvider interval, List<Cost> upkeepCosts,
                                NumberProvider cooldown) implements AbilityType, ActionCarrier, CooldownSource, Togglable {
    /**
     * Interval has no default and must be present. An omitted upkeep_costs becomes an empty list,
     * so staying on is free. An omitted action runs nothing, and an omitted cooldown becomes
     * Constant(0).
     */
    public static final MapCodec<UpkeepAbilityType> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityAction.optionalCodec("action").forGetter(UpkeepAbilityType::action),
            NumberProvider.CODEC.fieldOf("interval").forGetter(UpkeepAbilityType::interval),
            Cost.LIST_CODEC.optionalFieldOf("upkeep_costs", List.of()).forGetter(UpkeepAbilityType::upkeepCosts),
            NumberProvider.CODEC.optionalFieldOf("cooldown", new Constant(0)).forGetter(UpkeepAbilityType::cooldown)
    ).apply(i, UpkeepAbilityType::new));

    /** Only turning on is gated; turning off is always allowed. */
    @Override
    public boolean gated(ToggleContext context) {
        // Reads the same stored flag as state, so it is true exactly while the ability is
        // currently off.
        return !this.state(context).getAsBoolean();
    }

    @Override
    public Result<Void> activate(ToggleContext context) {
        AbilityAttachment abilities = context.holder().getData(SaturnAttachments.ABILITY_HOLDER);
        // The game time is read once so the toggle record and the pulse deadline use the same
        // tick.
        long gameTime = context.holder().level().getGameTime();
        boolean on = !this.state(context).getAsBoolean();
        // Flips the stored flag: on becomes off and off becomes on. When turning on, the interval
        // is rounded and then floored at 1 before being added to the current tick. For example,
        // 20.6 gives gameTime + 21, and 0.3 rounds to 0 and becomes gameTime + 1, so upkeep never
        // falls on the tick the ability turns on. ChannelPulse(0) is only the value used when none
        // is stored yet. Turning off leaves the pulse untouched.
        AbilityStorage.setToggled(abilities, context.ability(), on, gameTime);
        // The first upkeep falls one interval after turning on.
        if (on) AbilityStorage.value(abilities, context.ability(), ChannelPulse.class, new ChannelPulse(0), gameTime)
                .set(gameTime + Math.max(1L, Math.round(this.interval.evaluate(context.formula()))));
        // Flipping never fails here. The costs and the cooldown for turning on belong to the gate,
        // not to this method.
        return Result.success();
    }

    @Override
    public OptionalBoolean state(ToggleContext context) {
        // The result always holds a definite value, taken from the stored flag, and is never
        // empty.
        return OptionalBoolean.of(AbilityStorage.toggled(context.holder(), context.ability()));
    }

    @Override
    public @NonNull MapCodec<UpkeepAbilityType> codec() {
        return CODEC;
    }
}
