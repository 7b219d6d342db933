/*
 * Trigger whose matching is handed to a script-side matcher chosen by `id`, with JSON `params`
 * passed along. The codec requires "signal" and "id"; `matches` checks the signal type first and
 * only then calls `SaturnJsTriggerMatchers` with the id, the signal and the params.
 */
package com.fenvonex.saturn.data.trigger.builtin;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsTriggerMatchers;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.TriggerSignal;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

public record JsTrigger(Identifier signal, String id, JsonObject params) implements Trigger {
    /**
     * When "params" is absent from the input, decoding yields an empty JsonObject instead of
     * failing.
     */
    public static final MapCodec<JsTrigger> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("signal").forGetter(JsTrigger::signal),
            Codec.STRING.fieldOf("id").forGetter(JsTrigger::id),
            SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsTrigger::params)
    ).apply(i, JsTrigger::new));

    @Override
    public Identifier signalType() {
        return this.signal;
    }

    @Override
    public boolean matches(TriggerSignal signal) {
        // Because `&&` short-circuits, the script matcher is never called for signals of another
        // type.
        return this.signal.equals(signal.type()) && SaturnJsTriggerMatchers.matches(this.id, signal, this.params);
    }

    @Override
    public MapCodec<JsTrigger> codec() {
        return CODEC;
    }
}
