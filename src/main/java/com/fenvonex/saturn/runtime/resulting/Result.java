/*
 * Carries either a success value or a Failure reason as two record variants sealed into one
 * interface. Values are created through the static factories, and consumers branch via either(),
 * map, or the ifSuccess and ifFailure callbacks. A valueless success stores null, which getData
 * reports as empty and data() refuses.
 */
package com.fenvonex.saturn.runtime.resulting;

import com.mojang.datafixers.util.Either;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Success value or machine-readable failure reason.
 *
 * @param <T> success value type
 */
public sealed interface Result<T> permits Result.SuccessResult, Result.FailureResult {
    /** Creates a success result. */
    static <T> Result<T> success(@NotNull T value) {
        return new SuccessResult<>(value);
    }

    /** Creates a success result without a value. */
    static Result<Void> success() {
        // Stores null as the value, so getData is empty, ifSuccess skips its action, and data()
        // throws.
        return new SuccessResult<>(null);
    }

    /** Creates a failure result. */
    static <T> Result<T> failure(@NotNull Failure failure) {
        return new FailureResult<>(failure);
    }

    /**
     * Creates a context-aware failure result.
     *
     * <p>A {@code null} resource yields the plain failure without an attached resource.</p>
     */
    static <T> Result<T> failure(@NotNull Failure failure, @Nullable Identifier resource) {
        // A non-null id wraps the failure in a LocatedFailure via withResource, so message() can
        // later name the resource.
        return new FailureResult<>(resource == null ? failure : failure.withResource(resource));
    }

    Either<T, Failure> either();

    Optional<T> getData();

    Optional<Failure> getFailure();

    //Mapper
    <N> Result<N> mapData(Function<? super T, ? extends N> mapper);

    default <R, L> Either<R, L> mapBoth(Function<? super T, ? extends R> successMapper, Function<? super Failure, ? extends L> failureMapper) {
        return this.either().mapBoth(successMapper, failureMapper);
    }

    default <T1> T1 map(Function<? super T, ? extends T1> successMapper, Function<? super Failure, ? extends T1> failureMapper) {
        return this.either().map(successMapper, failureMapper);
    }

    default Result<T> ifSuccess(Consumer<? super T> action) {
        this.getData().ifPresent(action);
        return this;
    }

    default Result<T> ifFailure(Consumer<? super Failure> action) {
        this.getFailure().ifPresent(action);
        return this;
    }

    default <F> Either<T, F> mapFailure(Function<Failure, ? extends F> failureMapper) {
        return this.either().mapRight(failureMapper);
    }

    /**
     * Returns the success value, which is null for a valueless success. A failure becomes a
     * RuntimeException, with the failure as its cause when it is a Throwable and its toString as
     * the message otherwise.
     */
    default T orThrow() {
        return this.map(data -> data, failure -> {
            if (failure instanceof Throwable throwable) throw new RuntimeException(throwable);
            throw new RuntimeException(failure.toString());
        });
    }

    record SuccessResult<T>(T data) implements Result<T> {
        @Override
        public @NotNull T data() {
            // This guard covers only the accessor; either(), getData and mapData read the field
            // directly, so they see the null without throwing.
            if (this.data == null)
                throw new RuntimeException("Cannot get data when result is Void");
            return this.data;
        }

        @Override
        public Either<T, Failure> either() {
            // Left holds the success value and right the failure, matching the argument order of
            // mapBoth and map.
            return Either.left(this.data);
        }

        @Override
        public Optional<T> getData() {
            return Optional.ofNullable(this.data);
        }

        @Override
        public Optional<Failure> getFailure() {
            return Optional.empty();
        }

        @Override
        public <N> Result<N> mapData(Function<? super T, ? extends N> mapper) {
            // The mapper also runs for a valueless success, receiving null.
            return Result.success(mapper.apply(this.data));
        }
    }

    record FailureResult<T>(@NotNull Failure failure) implements Result<T> {
        @Override
        public Either<T, Failure> either() {
            return Either.right(this.failure);
        }

        @Override
        public Optional<T> getData() {
            return Optional.empty();
        }

        @Override
        public Optional<Failure> getFailure() {
            return Optional.of(this.failure);
        }

        @Override
        public <N> Result<N> mapData(Function<? super T, ? extends N> mapper) {
            // Re-wraps the same failure under the new type without calling the mapper.
            return Result.failure(this.failure);
        }
    }
}
