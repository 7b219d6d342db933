/*
 * Describes a step that holds the timeline on an entity condition, with an optional tick limit
 * given as a NumberProvider.
 */
package com.fenvonex.saturn.data.timeline.builtin;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.timeline.TimelineEntry;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import org.jspecify.annotations.NonNull;

/** Waits until {@code condition} passes, or at most {@code timeout} ticks when one is given. */
public record WaitForEntry(EntityCondition condition, Optional<NumberProvider> timeout) implements TimelineEntry {
    /**
     * The condition is required and the timeout is not; a missing "timeout" decodes as an empty
     * Optional, which stands for no limit.
     */
    public static final MapCodec<WaitForEntry> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityCondition.CODEC.fieldOf("condition").forGetter(WaitForEntry::condition),
            NumberProvider.CODEC.optionalFieldOf("timeout").forGetter(WaitForEntry::timeout)
    ).apply(i, WaitForEntry::new));

    @Override
    public @NonNull MapCodec<WaitForEntry> codec() {
        return CODEC;
    }
}
