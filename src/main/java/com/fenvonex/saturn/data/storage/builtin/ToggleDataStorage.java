/*
 * Pairs an optional on/off state with the fallback that holds until a state is stored; CODEC keeps
 * the state through OptionalCodecs and the fallback under the key "default".
 */
package com.fenvonex.saturn.data.storage.builtin;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.util.OptionalBoolean;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/** An on/off state; {@code defaultValue} stands while nothing was stored. */
public record ToggleDataStorage(OptionalBoolean state, boolean defaultValue) implements DataStorage {
    public static final MapCodec<ToggleDataStorage> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            OptionalCodecs.boolCodec("state").forGetter(ToggleDataStorage::state),
            Codec.BOOL.optionalFieldOf("default", false).forGetter(ToggleDataStorage::defaultValue)
    ).apply(i, ToggleDataStorage::new));

    @Override
    public @NonNull MapCodec<ToggleDataStorage> codec() {
        return CODEC;
    }
}
