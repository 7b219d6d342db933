/*
 * Wraps a single entity action as a timeline step. The "action" field is required, so an entry
 * without it fails to decode, and codec() returns CODEC so the dispatch in TimelineEntry can find
 * the step's id.
 */
package com.fenvonex.saturn.data.timeline.builtin;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.timeline.TimelineEntry;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/** Runs {@code action}. */
public record ActionEntry(EntityAction action) implements TimelineEntry {
    public static final MapCodec<ActionEntry> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityAction.CODEC.fieldOf("action").forGetter(ActionEntry::action)
    ).apply(i, ActionEntry::new));

    @Override
    public @NonNull MapCodec<ActionEntry> codec() {
        return CODEC;
    }
}
