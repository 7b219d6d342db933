/*
 * Holds the game time a pending cast ends at in a mutable field, so code holding this storage can
 * move the deadline in place through start() without replacing the object.
 */
package com.fenvonex.saturn.data.storage.runtime;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/** The game time a pending cast finishes at. */
public final class CastDeadline implements DataStorage {
    public static final MapCodec<CastDeadline> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.DOUBLE.fieldOf("deadline").forGetter(CastDeadline::deadline)
    ).apply(i, CastDeadline::new));

    private double deadline;

    public CastDeadline(double deadline) {
        this.deadline = deadline;
    }

    public double deadline() {
        return this.deadline;
    }

    /**
     * Takes a long tick count and widens it to double, while the constructor and the codec accept
     * any double.
     */
    public void start(long deadline) {
        this.deadline = deadline;
    }

    @Override
    public @NonNull MapCodec<CastDeadline> codec() {
        return CODEC;
    }
}
