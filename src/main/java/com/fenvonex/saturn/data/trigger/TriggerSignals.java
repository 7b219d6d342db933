/*
 * Holds the built-in signal ids as constants, each made by id() under the saturn namespace, so
 * TICK is saturn:tick.
 */
package com.fenvonex.saturn.data.trigger;

import net.minecraft.resources.Identifier;

/** The signal types Saturn publishes (see TriggerDispatcher); others may publish their own ids. */
public final class TriggerSignals {
    /** Each server tick of each living entity. */
    public static final Identifier TICK = id("tick");
    /** A player earned an advancement; payload "saturn:advancement" holds its id. */
    public static final Identifier ADVANCEMENT_COMPLETED = id("advancement_completed");
    public static final Identifier LOGIN = id("login");
    public static final Identifier RESPAWN = id("respawn");

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("saturn", path);
    }

    /**
     * The constructor is private because the class only holds constants.
     */
    private TriggerSignals() {
    }
}
