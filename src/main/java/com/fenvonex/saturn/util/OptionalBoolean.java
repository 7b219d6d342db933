/*
 * A three-state boolean: empty, true or false. Construction is private and only three shared
 * instances exist, so two values with the same state are the same object.
 */
package com.fenvonex.saturn.util;

import java.util.NoSuchElementException;

/**
 * Primitive boolean counterpart of OptionalInt. The three instances are shared, so of() never
 * allocates.
 */
public final class OptionalBoolean {
    private static final OptionalBoolean EMPTY = new OptionalBoolean(false, false);
    private static final OptionalBoolean TRUE = new OptionalBoolean(true, true);
    private static final OptionalBoolean FALSE = new OptionalBoolean(true, false);

    /**
     * false means empty; value is then false and is never returned by getAsBoolean.
     */
    private final boolean present;
    private final boolean value;

    private OptionalBoolean(boolean present, boolean value) {
        this.present = present;
        this.value = value;
    }

    public static OptionalBoolean empty() {
        return EMPTY;
    }

    public static OptionalBoolean of(boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean isPresent() {
        return this.present;
    }

    public boolean isEmpty() {
        return !this.present;
    }

    public boolean getAsBoolean() {
        // Callers such as accentColor check isEmpty before calling this.
        if (!this.present) throw new NoSuchElementException();
        return this.value;
    }

    /**
     * Turns empty into the given default, so empty().orElse(false) is false while
     * of(true).orElse(false) is true.
     */
    public boolean orElse(boolean other) {
        return this.present ? this.value : other;
    }

    @Override
    public String toString() {
        return this.present ? Boolean.toString(this.value) : "empty";
    }
}
