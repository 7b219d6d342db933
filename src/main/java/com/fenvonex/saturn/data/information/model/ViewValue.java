/*
 * Holds one field of a player view, built through known or missing; map transforms a known value
 * while passing a missing one through.
 */
package com.fenvonex.saturn.data.information.model;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Either a known value with its origin, or a missing value with its reason.
 */
public record ViewValue<T>(Optional<T> value, Optional<MissingReason> missingReason, ValueOrigin origin) {
    public ViewValue {
        Objects.requireNonNull(value);
        Objects.requireNonNull(missingReason);
        Objects.requireNonNull(origin);
        // Both present or both empty throws.
        if (value.isPresent() == missingReason.isPresent())
            throw new IllegalArgumentException("Expected a value or a missing reason");
    }

    public static <T> ViewValue<T> known(T value, ValueOrigin origin) {
        return new ViewValue<>(Optional.of(value), Optional.empty(), origin);
    }

    public static <T> ViewValue<T> missing(MissingReason reason) {
        // A missing value always reports SAVED as its origin.
        return new ViewValue<>(Optional.empty(), Optional.of(reason), ValueOrigin.SAVED);
    }

    public boolean isKnown() {
        return this.value.isPresent();
    }

    public <R> ViewValue<R> map(Function<? super T, ? extends R> mapper) {
        // A known value keeps its origin after mapping, but a missing one is rebuilt by missing
        // and so becomes SAVED; a mapper returning null makes known throw.
        return this.value.map(value -> ViewValue.<R>known(mapper.apply(value), this.origin))
                .orElseGet(() -> ViewValue.<R>missing(this.missingReason.orElseThrow()));
    }
}
