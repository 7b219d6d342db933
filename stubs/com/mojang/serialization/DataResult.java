// Working replacement of DataFixerUpper's DataResult, written from its callers.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * A value, or an error message with an optional partial value.
 */
public final class DataResult<R> {
    /**
     * No Lifecycle is kept in this stub, while DataFixerUpper's DataResult carries one alongside
     * the value or the error.
     */
    private final R value;
    private final boolean hasValue;
    private final Supplier<String> error;

    private DataResult(R value, boolean hasValue, Supplier<String> error) {
        this.value = value;
        this.hasValue = hasValue;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, true, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, false, message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, true, message);
    }

    public boolean isSuccess() {
        return this.error == null;
    }

    public boolean isError() {
        return this.error != null;
    }

    public Optional<R> result() {
        return this.isSuccess() ? Optional.ofNullable(this.value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return this.isError() ? Optional.of(new Error<>(this.error.get())) : Optional.empty();
    }

    public Optional<R> resultOrPartial() {
        return this.hasValue ? Optional.ofNullable(this.value) : Optional.empty();
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (this.isError()) onError.accept(this.error.get());
        return this.resultOrPartial();
    }

    public R getOrThrow() {
        return this.getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this.isError()) throw exception.apply(this.error.get());
        return this.value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        if (this.isSuccess()) return success(function.apply(this.value));
        return new DataResult<>(this.hasValue ? function.apply(this.value) : null, this.hasValue, this.error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (this.isSuccess()) return function.apply(this.value);
        if (!this.hasValue) return error(this.error);
        // A partial value is carried on, keeping this error in front of any later one.
        DataResult<T> next = function.apply(this.value);
        Supplier<String> message = next.isError() ? () -> this.error.get() + "; " + next.error.get() : this.error;
        return new DataResult<>(next.value, next.hasValue, message);
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        return this.isSuccess() ? this : new DataResult<>(this.value, this.hasValue, () -> function.apply(this.error.get()));
    }

    public DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        if (this.isSuccess()) consumer.accept(this.value);
        return this;
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
        this.error().ifPresent(consumer);
        return this;
    }

    @Override
    public String toString() {
        return this.isSuccess() ? "DataResult.Success[" + this.value + "]" : "DataResult.Error['" + this.error.get() + "'" + (this.hasValue ? ": " + this.value : "") + "]";
    }

    /**
     * This Error holds only the message string that has already been built. DataFixerUpper's Error
     * instead holds the message supplier, the partial value and the lifecycle, so partialValue()
     * cannot be reached from it here.
     */
    public record Error<R>(String message) {
    }
}
