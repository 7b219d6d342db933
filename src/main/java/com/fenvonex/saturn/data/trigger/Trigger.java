/*
 * Describes a datapack trigger that is decoded by its "type" id through the registered MapCodec;
 * signalType() names the signal id it listens for, and matches() decides which signals it answers.
 */
package com.fenvonex.saturn.data.trigger;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.resources.Identifier;

/** Listens for signals of one type and decides which of them it answers. */
public interface Trigger {
    Codec<Trigger> CODEC = SaturnRegistries.TRIGGER_TYPE.byNameCodec().dispatch("type", Trigger::codec, Function.identity());

    MapCodec<? extends Trigger> codec();

    Identifier signalType();

    boolean matches(TriggerSignal signal);
}
