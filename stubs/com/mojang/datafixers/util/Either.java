// Working replacement of DataFixerUpper's Either, written from its callers.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Function;

/**
 * DataFixerUpper's Either is an abstract class with private Left and Right classes; here they are
 * public records, and methods such as ifLeft, swap and orThrow are absent.
 */
public sealed interface Either<L, R> permits Either.Left, Either.Right {
    static <L, R> Either<L, R> left(L value) {
        return new Left<>(value);
    }

    static <L, R> Either<L, R> right(R value) {
        return new Right<>(value);
    }

    <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right);

    Optional<L> left();

    Optional<R> right();

    default <C> Either<L, C> mapRight(Function<? super R, ? extends C> function) {
        return this.map(Either::left, r -> Either.right(function.apply(r)));
    }

    default <C, D> Either<C, D> mapBoth(Function<? super L, ? extends C> left, Function<? super R, ? extends D> right) {
        return this.map(l -> Either.left(left.apply(l)), r -> Either.right(right.apply(r)));
    }

    record Left<L, R>(L value) implements Either<L, R> {
        @Override
        public <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right) {
            return left.apply(this.value);
        }

        @Override
        public Optional<L> left() {
            return Optional.of(this.value);
        }

        @Override
        public Optional<R> right() {
            return Optional.empty();
        }

        @Override
        public String toString() {
            return "Left[" + this.value + "]";
        }
    }

    record Right<L, R>(R value) implements Either<L, R> {
        @Override
        public <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right) {
            return right.apply(this.value);
        }

        @Override
        public Optional<L> left() {
            return Optional.empty();
        }

        @Override
        public Optional<R> right() {
            return Optional.of(this.value);
        }

        @Override
        public String toString() {
            return "Right[" + this.value + "]";
        }
    }
}
