/*
 * Maps a severity to the matching SLF4J Logger methods, bound to a given logger, so a caller picks
 * a level once and then logs without branching on it.
 */
package com.fenvonex.saturn.profiling;

import java.util.function.BiConsumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public enum LoggingLevel {
    ERROR(logger -> logger::error, logger -> logger::error),
    WARN(logger -> logger::warn, logger -> logger::warn),
    INFO(logger -> logger::info, logger -> logger::info),
    DEBUG(logger -> logger::debug, logger -> logger::debug),
    NONE(null, null);

    @Nullable
    private final Function<Logger, BiConsumer<String, Object[]>> logMethod;
    @Nullable
    private final Function<Logger, BiConsumer<String, Throwable>> throwMethod;

    LoggingLevel(@Nullable Function<Logger, BiConsumer<String, Object[]>> logMethod, @Nullable Function<Logger, BiConsumer<String, Throwable>> throwMethod) {
        this.logMethod = logMethod;
        this.throwMethod = throwMethod;
    }

    /**
     * Binds a fresh method reference on each call; for NONE, which has no factories, the returned
     * consumer drops the message and arguments, and getThrowMethod does the same.
     */
    public BiConsumer<String, Object[]> getLogMethod(Logger logger) {
        return this.logMethod != null ? this.logMethod.apply(logger) : (s, os) -> {
        };
    }

    public BiConsumer<String, Throwable> getThrowMethod(Logger logger) {
        return this.throwMethod != null ? this.throwMethod.apply(logger) : (s, e) -> {
        };
    }
}
