/*
 * Registers the codecs of the four built-in timeline entry types under the "saturn" namespace,
 * keyed by the ids that timeline data uses to name an entry type.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.timeline.TimelineEntry;
import com.fenvonex.saturn.data.timeline.builtin.ActionEntry;
import com.fenvonex.saturn.data.timeline.builtin.BranchEntry;
import com.fenvonex.saturn.data.timeline.builtin.IdleEntry;
import com.fenvonex.saturn.data.timeline.builtin.WaitForEntry;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnTimelineEntries {
    public static final DeferredRegister<MapCodec<? extends TimelineEntry>> REGISTRY = DeferredRegister.create(SaturnRegistries.TIMELINE_ENTRY_TYPE, "saturn");

    private SaturnTimelineEntries() {
    }

    static {
        // These ids are what data refers to, so renaming one leaves existing data that uses the
        // old id undecodable.
        REGISTRY.register("action", () -> ActionEntry.CODEC);
        REGISTRY.register("branch", () -> BranchEntry.CODEC);
        REGISTRY.register("idle", () -> IdleEntry.CODEC);
        REGISTRY.register("wait_for", () -> WaitForEntry.CODEC);
    }
}
