/*
 * Holds the fixed set of ability-related failure constants. Each one is built once through
 * SimpleFailure.of with a short key and the ABILITY failure source, so callers share and report
 * these same instances.
 */
package com.fenvonex.saturn.runtime.resulting.failures;

import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

public final class AbilityFailure {
    public static final Failure NOT_GRANTED = SimpleFailure.of("not_granted", FailureSources.ABILITY);
    public static final Failure NO_CHARGES = SimpleFailure.of("no_charges", FailureSources.ABILITY);
    public static final Failure PERMISSION_DENIED = SimpleFailure.of("permission_denied", FailureSources.ABILITY);
    public static final Failure CARRIED_NOT_INSTANT = SimpleFailure.of("carried_not_instant", FailureSources.ABILITY);
    public static final Failure NO_CARRIER = SimpleFailure.of("no_carrier", FailureSources.ABILITY);
    public static final Failure NOT_OWNED = SimpleFailure.of("not_owned", FailureSources.ABILITY);
    public static final Failure UNAVAILABLE = SimpleFailure.of("unavailable", FailureSources.ABILITY);

    /**
     * The private constructor keeps the class a holder of constants with no instances.
     */
    private AbilityFailure() {
    }
}
