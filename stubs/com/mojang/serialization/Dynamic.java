// Working replacement of DataFixerUpper's Dynamic (a value together with the ops that read it),
// written from its callers.
package com.mojang.serialization;

import java.util.Objects;

/**
 * DataFixerUpper's Dynamic also has readers such as get and asString; this stub has none.
 */
public final class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value == null ? ops.empty() : value;
    }

    public DynamicOps<T> getOps() {
        return this.ops;
    }

    public T getValue() {
        return this.value;
    }

    @SuppressWarnings("unchecked")
    public <U> Dynamic<U> convert(DynamicOps<U> outOps) {
        if (Objects.equals(this.ops, outOps)) return (Dynamic<U>) this;
        return new Dynamic<>(outOps, this.ops.convertTo(outOps, this.value));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dynamic<?> other && this.ops.equals(other.ops) && Objects.equals(this.value, other.value);
    }

    @Override
    public int hashCode() {
        return 31 * this.ops.hashCode() + Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return String.format("%s %s", this.ops, this.value);
    }
}
