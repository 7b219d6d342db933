/*
 * Matches advancement-completed signals, optionally narrowed to one advancement id. The codec
 * reads an optional "advancement" field. `matches` first compares the signal type, then reads the
 * signal's "saturn:advancement" payload and applies the filter to it.
 */
package com.fenvonex.saturn.data.trigger.builtin;

import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.TriggerSignal;
import com.fenvonex.saturn.data.trigger.TriggerSignals;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record AdvancementCompletedTrigger(Optional<Identifier> advancement) implements Trigger {
    public static final MapCodec<AdvancementCompletedTrigger> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.optionalFieldOf("advancement").forGetter(AdvancementCompletedTrigger::advancement)
    ).apply(i, AdvancementCompletedTrigger::new));

    @Override
    public MapCodec<AdvancementCompletedTrigger> codec() {
        return CODEC;
    }

    @Override
    public Identifier signalType() {
        return TriggerSignals.ADVANCEMENT_COMPLETED;
    }

    @Override
    public boolean matches(TriggerSignal signal) {
        if (!this.signalType().equals(signal.type())) return false;
        // With no filter set, any completed advancement matches. A payload that is missing or is
        // not an Identifier never matches, even without a filter. Example: filter empty and
        // payload an Identifier gives true; filter set to a different id gives false.
        return signal.context().payload("saturn:advancement") instanceof Identifier completed
               && this.advancement.map(completed::equals).orElse(true);
    }
}
