/*
 * Describes a pause in a timeline whose length is a NumberProvider rather than a plain integer,
 * stored under the key "ticks".
 */
package com.fenvonex.saturn.data.timeline.builtin;

import com.fenvonex.saturn.data.timeline.TimelineEntry;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/** Waits {@code ticks} ticks. */
public record IdleEntry(NumberProvider ticks) implements TimelineEntry {
    /**
     * Leaving out "ticks" gives a Constant of 0, which is a wait of no ticks, so the entry still
     * decodes.
     */
    public static final MapCodec<IdleEntry> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.optionalFieldOf("ticks", new Constant(0)).forGetter(IdleEntry::ticks)
    ).apply(i, IdleEntry::new));

    @Override
    public @NonNull MapCodec<IdleEntry> codec() {
        return CODEC;
    }
}
