package com.fenvonex.saturn.runtime.resulting;

/** Built-in failure implementation backed by a name and source. */
public record SimpleFailure(String name, FailureSource source) implements Failure {
    /**
     * The one-argument form always uses the COMMON source.
     */
    public static SimpleFailure of(String id) {
        return new SimpleFailure(id, FailureSources.COMMON);
    }

    public static SimpleFailure of(String id, FailureSource source) {
        return new SimpleFailure(id, source);
    }
}
