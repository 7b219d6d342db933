/*
 * Splits a timeline on an entity condition into two nested step lists, each decoded with
 * TimelineEntry.CODEC, so branches can hold further branches to any depth.
 */
package com.fenvonex.saturn.data.timeline.builtin;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.timeline.TimelineEntry;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

/** Goes on with {@code then} when {@code condition} passes, else with {@code otherwise}. */
public record BranchEntry(EntityCondition condition, List<TimelineEntry> then, List<TimelineEntry> otherwise) implements TimelineEntry {
    /**
     * Only "condition" is required; a missing "then" or "else" list decodes as empty, so that path
     * runs no steps. The key "else" is a Java keyword, hence the component name otherwise.
     */
    public static final MapCodec<BranchEntry> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityCondition.CODEC.fieldOf("condition").forGetter(BranchEntry::condition),
            TimelineEntry.CODEC.listOf().optionalFieldOf("then", List.of()).forGetter(BranchEntry::then),
            TimelineEntry.CODEC.listOf().optionalFieldOf("else", List.of()).forGetter(BranchEntry::otherwise)
    ).apply(i, BranchEntry::new));

    @Override
    public @NonNull MapCodec<BranchEntry> codec() {
        return CODEC;
    }
}
