/*
 * Holds the predefined failure sources: one fixed common source, and one each for the ability and
 * resource registries.
 */
package com.fenvonex.saturn.runtime.resulting;

import com.fenvonex.saturn.registry.SaturnResourceKeys;

import net.minecraft.resources.Identifier;

/** Standard failure definition sources used by Saturn. */
public final class FailureSources {
    /**
     * Default source returned by Failure.source() and used by SimpleFailure.of(String).
     */
    public static final FailureSource COMMON =
            new FailureSource(Identifier.fromNamespaceAndPath("saturn", "common"));
    public static final FailureSource ABILITY = FailureSource.of(SaturnResourceKeys.ABILITY);
    public static final FailureSource RESOURCE = FailureSource.of(SaturnResourceKeys.RESOURCE);

    private FailureSources() {
    }
}
