/*
 * Makes ability types polymorphic in data: each registered type supplies a MapCodec, and the
 * shared codec picks one from the "type" key.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/** What an ability does; the capability interfaces in this package say how it is driven. */
public interface AbilityType {
    /**
     * Decoding reads "type", looks its MapCodec up in the ability type registry, and decodes the
     * rest of the same object with it; encoding reverses this through codec().
     */
    Codec<AbilityType> CODEC = SaturnRegistries.ABILITY_TYPE.byNameCodec().dispatch("type", AbilityType::codec, Function.identity());

    MapCodec<? extends AbilityType> codec();
}
