/*
 * Holds either no value or one float, like the JDK's OptionalDouble but with fastutil float
 * callbacks. Every empty result is the shared EMPTY constant, while of creates a new object each
 * time, and map does too when a value is present. The conversions to DoubleStream and
 * OptionalDouble widen the float.
 */
package com.fenvonex.saturn.util;

import it.unimi.dsi.fastutil.floats.FloatConsumer;
import it.unimi.dsi.fastutil.floats.FloatPredicate;
import it.unimi.dsi.fastutil.floats.FloatUnaryOperator;

import java.util.NoSuchElementException;
import java.util.OptionalDouble;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;
import java.util.stream.DoubleStream;

public final class OptionalFloat {
    /**
     * The 0 stored in EMPTY is never handed out, because every accessor and equals check present
     * first.
     */
    private static final OptionalFloat EMPTY = new OptionalFloat(false, 0);

    private final boolean present;
    private final float value;

    private OptionalFloat(boolean present, float value) {
        this.present = present;
        this.value = value;
    }

    public static OptionalFloat empty() {
        return EMPTY;
    }

    public static OptionalFloat of(float value) {
        return new OptionalFloat(true, value);
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isEmpty() {
        return !present;
    }

    public float getAsFloat() {
        if (!present) throw new NoSuchElementException();
        return value;
    }

    public float orElse(float other) {
        return present ? value : other;
    }

    /**
     * The supplier yields a double that is narrowed with a cast, so a result beyond float range
     * becomes infinity and extra precision is rounded away.
     */
    public float orElseGet(DoubleSupplier other) {
        return present ? value : (float) other.getAsDouble();
    }

    public <X extends Throwable> float orElseThrow(Supplier<X> exceptionSupplier) throws X {
        if (!present) throw exceptionSupplier.get();
        return value;
    }

    public float orElseThrow() {
        if (!present) throw new NoSuchElementException();
        return value;
    }

    public DoubleStream stream() {
        return present ? DoubleStream.of(value) : DoubleStream.empty();
    }

    public void ifPresent(FloatConsumer action) {
        if (present) action.accept(value);
    }

    public void ifPresentOrElse(FloatConsumer action, Runnable emptyAction) {
        if (present) action.accept(value);
        else emptyAction.run();
    }

    public OptionalFloat filter(FloatPredicate predicate) {
        // Returns this instance when it is empty or the predicate passes, so nothing is allocated.
        // The predicate is not called when the instance is empty.
        return present && !predicate.test(value) ? EMPTY : this;
    }

    public OptionalFloat map(FloatUnaryOperator mapper) {
        return present ? new OptionalFloat(true, mapper.apply(value)) : EMPTY;
    }

    public OptionalDouble toDouble() {
        return present ? OptionalDouble.of(value) : OptionalDouble.empty();
    }

    @Override
    public boolean equals(Object other) {
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        // Two empty instances are equal whatever they store.
        return this == other || (other instanceof OptionalFloat optional && present == optional.present && (!present || Float.compare(value, optional.value) == 0));
    }

    @Override
    public int hashCode() {
        // Empty hashes to 0, and of(0.0f) does too, but equals still tells them apart by presence.
        return present ? Float.hashCode(value) : 0;
    }

    @Override
    public String toString() {
        return present ? Float.toString(value) : "empty";
    }
}
