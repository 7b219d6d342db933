/*
 * Declares the shared failure reasons. Each is built with SimpleFailure.of(String), so all are
 * owned by the common source, and their lowercase names become translation key suffixes.
 */
package com.fenvonex.saturn.runtime.resulting;

/** Shared failure reason identifiers referenced by runtime execution contracts. */
public final class Failures {
    //Basics
    public static final Failure UNKNOWN = SimpleFailure.of("unknown");

    //Check fail
    public static final Failure SERVER_ONLY = SimpleFailure.of("server_only");
    public static final Failure DISABLED = SimpleFailure.of("disabled");
    public static final Failure CANCELLED = SimpleFailure.of("cancelled");
    public static final Failure COOLDOWN = SimpleFailure.of("cooldown");
    public static final Failure CONDITIONS = SimpleFailure.of("conditions");
    public static final Failure CONDITION_FAILED = SimpleFailure.of("condition_failed");

    //Execution
    public static final Failure INVALID_FORMULA = SimpleFailure.of("invalid_formula");
    public static final Failure INVALID_VALUE = SimpleFailure.of("invalid_value");
    /**
     * Failure.message treats this reason specially when a resource id is given, bare or wrapped in
     * a located failure: it uses its key plus "_named" with the resource's display name as
     * argument, for example failure.saturn.common.insufficient_resource_named.
     */
    public static final Failure INSUFFICIENT_RESOURCE = SimpleFailure.of("insufficient_resource");
    public static final Failure INSUFFICIENT_COST = SimpleFailure.of("insufficient_cost");
    public static final Failure NOT_APPLICABLE = SimpleFailure.of("not_applicable");
    public static final Failure NO_TARGET = SimpleFailure.of("no_target");
    public static final Failure ALREADY_ACTIVE = SimpleFailure.of("already_active");
    public static final Failure MAX_USES = SimpleFailure.of("max_uses");
}
