// Working replacement of DataFixerUpper's Lifecycle (how settled a registry's content is), written
// from its callers.
package com.mojang.serialization;

public final class Lifecycle {
    /**
     * Only the stable lifecycle exists here, unlike DataFixerUpper's experimental and deprecated
     * ones.
     */
    private static final Lifecycle STABLE = new Lifecycle("Stable");
    private final String name;

    private Lifecycle(String name) {
        this.name = name;
    }

    public static Lifecycle stable() {
        return STABLE;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
