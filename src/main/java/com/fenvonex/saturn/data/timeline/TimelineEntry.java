/*
 * Reads a step's "type" id, finds the MapCodec registered under it and decodes the rest of the
 * same object with that codec; codec() does the reverse when encoding.
 */
package com.fenvonex.saturn.data.timeline;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/** One step of a timeline: an action, a branch, or a wait. */
public interface TimelineEntry {
    Codec<TimelineEntry> CODEC = SaturnRegistries.TIMELINE_ENTRY_TYPE.byNameCodec().dispatch("type", TimelineEntry::codec, Function.identity());

    MapCodec<? extends TimelineEntry> codec();
}
