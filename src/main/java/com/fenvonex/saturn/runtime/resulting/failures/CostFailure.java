/*
 * Holds the cost-related failure constants, each made once by SimpleFailure.of from a short key
 * alone, unlike the ability failures, which also pass a failure source.
 */
package com.fenvonex.saturn.runtime.resulting.failures;

import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

public final class CostFailure {
    public static final Failure INVALID_AMOUNT = SimpleFailure.of("invalid_amount");
    public static final Failure NO_PAYER = SimpleFailure.of("no_payer");
    public static final Failure NO_CHANNEL = SimpleFailure.of("no_channel");
    public static final Failure MISSING_ITEM = SimpleFailure.of("missing_item");
    public static final Failure SCRIPT_REJECTED = SimpleFailure.of("script_rejected");
    public static final Failure BILL_CLOSED = SimpleFailure.of("bill_closed");
    public static final Failure REENTRANT = SimpleFailure.of("reentrant");
    public static final Failure UNCERTAIN = SimpleFailure.of("uncertain");
    public static final Failure AMBIGUOUS_PAYER = SimpleFailure.of("ambiguous_payer");

    /**
     * No instances are ever created; only the static constants are used.
     */
    private CostFailure() {
    }
}
