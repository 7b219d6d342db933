/*
 * Span handle whose close() throws no checked exception, for try-with-resources.
 */
package com.fenvonex.saturn.profiling;

public interface ProfilerScope extends AutoCloseable {
    @Override
    void close();
}
