/*
 * Keeps the next pulse time of a repeating ability in a mutable field saved as "next_tick"; set()
 * replaces it in place, so every holder of this instance sees the new time.
 */
package com.fenvonex.saturn.data.storage.runtime;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/** The game time of an ability's next pulse (channels, intervals, auras, upkeep). */
public final class ChannelPulse implements DataStorage {
    /**
     * The field is required, so a stored object without "next_tick" fails to decode and gets no
     * default.
     */
    public static final MapCodec<ChannelPulse> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.DOUBLE.fieldOf("next_tick").forGetter(ChannelPulse::nextTick)
    ).apply(i, ChannelPulse::new));

    private double nextTick;

    public ChannelPulse(double nextTick) {
        this.nextTick = nextTick;
    }

    public double nextTick() {
        return this.nextTick;
    }

    public void set(long nextTick) {
        this.nextTick = nextTick;
    }

    @Override
    public @NonNull MapCodec<ChannelPulse> codec() {
        return CODEC;
    }
}
