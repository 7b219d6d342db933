/*
 * Records when a timer ends as an optional number stored under the snake-case key "ends_at", while
 * the component keeps the name endsAt; SaturnDataStorages registers this codec as saturn:timer.
 */
package com.fenvonex.saturn.data.storage.builtin;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.OptionalDouble;

import org.jspecify.annotations.NonNull;

/** A timer ending at game time {@code endsAt}. */
public record TimerDataStorage(OptionalDouble endsAt) implements DataStorage {
    public static final MapCodec<TimerDataStorage> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            OptionalCodecs.doubleCodec("ends_at").forGetter(TimerDataStorage::endsAt)
    ).apply(i, TimerDataStorage::new));

    @Override
    public @NonNull MapCodec<TimerDataStorage> codec() {
        return CODEC;
    }
}
