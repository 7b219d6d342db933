package com.fenvonex.saturn.data.trigger.builtin;

import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.TriggerSignal;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/// Non-parameterised trigger that fires whenever a signal of the bound type is published.
public record BuiltinTrigger(Identifier signalType) implements Trigger {
    // One codec per signal type, so the codec registered for it is the one a lookup finds.
    private static final Map<Identifier, MapCodec<BuiltinTrigger>> CODECS = new ConcurrentHashMap<>();

    @Override
    public MapCodec<BuiltinTrigger> codec() {
        // Encodes no fields; decoding yields an instance bound to the same signal type.
        return CODECS.computeIfAbsent(this.signalType, type -> MapCodec.unit(this));
    }

    @Override
    public boolean matches(TriggerSignal signal) {
        return this.signalType.equals(signal.type());
    }
}
