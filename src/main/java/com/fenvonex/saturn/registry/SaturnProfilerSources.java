package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.profiling.ProfilerSource;

/** The source identifiers Saturn's built-in instrumentation reports measurements under. */
public final class SaturnProfilerSources {
    /**
     * Top-level sources. ABILITY must be initialised before the three children below, and static
     * field order guarantees that.
     */
    public static final ProfilerSource RESOURCE = ProfilerSource.register("saturn", "resource");
    public static final ProfilerSource ABILITY = ProfilerSource.register("saturn", "ability");
    public static final ProfilerSource TRIGGER = ProfilerSource.register("saturn", "trigger");
    public static final ProfilerSource COST = ProfilerSource.register("saturn", "cost");

    /**
     * Child sources of ABILITY, with paths nested under ability/.
     */
    public static final ProfilerSource ABILITY_RECONCILE =
            ProfilerSource.register("saturn", "ability/reconcile", ABILITY);
    public static final ProfilerSource ABILITY_CAST =
            ProfilerSource.register("saturn", "ability/cast", ABILITY);
    public static final ProfilerSource ABILITY_CHANNEL =
            ProfilerSource.register("saturn", "ability/channel", ABILITY);

    private SaturnProfilerSources() {
    }

    public static void init() {
        // Registration runs in the static initializers above; this hook forces class init once.
    }
}
