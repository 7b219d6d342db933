/*
 * Stores a cooldown as a start time and an optional length, and works out from them how many ticks
 * are left; CODEC reads and writes both fields.
 */
package com.fenvonex.saturn.data.storage.builtin;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.OptionalDouble;

import org.jspecify.annotations.NonNull;

/** A cooldown of {@code duration} ticks started at game time {@code start}. */
public record CooldownDataStorage(OptionalDouble duration, long start) implements DataStorage {
    public static final MapCodec<CooldownDataStorage> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            OptionalCodecs.doubleCodec("duration").forGetter(CooldownDataStorage::duration),
            Codec.LONG.optionalFieldOf("start", 0L).forGetter(CooldownDataStorage::start)
    ).apply(i, CooldownDataStorage::new));

    /**
     * Adds duration to start, subtracts gameTime and floors the result at 0. With start 100 and
     * duration 40 this gives 20 at time 120, and 0 from time 140 on; an empty duration counts as
     * 0.
     */
    public double remaining(long gameTime) {
        return Math.max(0, this.start + this.duration.orElse(0) - gameTime);
    }

    @Override
    public @NonNull MapCodec<CooldownDataStorage> codec() {
        return CODEC;
    }
}
