/*
 * A three-argument boolean test, the three-input counterpart of BiPredicate.
 */
package com.fenvonex.saturn.util.function;

@FunctionalInterface
public interface TriPredicate<A, B, C> {
    boolean test(A a, B b, C c);
}
