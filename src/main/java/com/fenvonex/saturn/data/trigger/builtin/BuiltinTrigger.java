package com.fenvonex.saturn.data.trigger.builtin;

import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.TriggerSignal;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

/// Non-parameterised trigger that fires whenever a signal of the bound type is published.
public record BuiltinTrigger(Identifier signalType) implements Trigger {
    @Override
    public MapCodec<BuiltinTrigger> codec() {
        // Encodes no fields; decoding always yields this same instance with its bound signal type.
        return MapCodec.unit(this);
    }

    @Override
    public boolean matches(TriggerSignal signal) {
        return this.signalType.equals(signal.type());
    }
}
