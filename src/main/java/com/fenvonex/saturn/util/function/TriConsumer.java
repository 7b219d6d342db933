/*
 * A three-argument action with no result, the three-input counterpart of BiConsumer.
 */
package com.fenvonex.saturn.util.function;

@FunctionalInterface
public interface TriConsumer<A, B, C> {
    void accept(A a, B b, C c);
}
