package com.fenvonex.saturn.profiling;

import com.fenvonex.saturn.Saturn;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Dispatcher for logging, provides handlers and throttling for development and production
 */
public final class LoggerDispatcher {
    private final BiConsumer<String, Object[]> devLogger;
    private final BiConsumer<String, Object[]> productionLogger;
    private final BiConsumer<String, Throwable> devThrower;
    private final BiConsumer<String, Throwable> productionThrower;
    /**
     * Production entries allowed before output stops. Only production calls are counted.
     */
    private int reportLimit = 512;
    private int reported = 0;

    /**
     * Level methods are resolved once here. A NONE level yields consumers that discard everything.
     */
    private LoggerDispatcher(Logger logger, LoggingLevel devLevel, LoggingLevel productionLevel) {
        this.devLogger = devLevel.getLogMethod(logger);
        this.productionLogger = productionLevel.getLogMethod(logger);
        this.devThrower = devLevel.getThrowMethod(logger);
        this.productionThrower = productionLevel.getThrowMethod(logger);
    }

    /**
     * Creates new logger dispatcher with warning level in development mode and debug level in production
     *
     * @param logger Logger for logging
     */
    public static LoggerDispatcher of(Logger logger) {
        return new LoggerDispatcher(logger, LoggingLevel.WARN, LoggingLevel.DEBUG);
    }

    /**
     * Creates new logger dispatcher with specified development and production logging levels
     *
     * @param logger               Logger for logging
     * @param devLoggingLevel      Development mode logging level
     * @param productionLoggingLevel Production mode logging level
     */
    public static LoggerDispatcher of(Logger logger, LoggingLevel devLoggingLevel, LoggingLevel productionLoggingLevel) {
        return new LoggerDispatcher(logger, devLoggingLevel, productionLoggingLevel);
    }

    /**
     * Sets the maximum limit of logging for the production mode
     *
     * @param reportLimit Maximum limit of entries
     */
    public LoggerDispatcher limit(int reportLimit) {
        this.reportLimit = reportLimit;
        return this;
    }

    /**
     * In dev mode every call is logged and never counted. In production output stops after
     * reportLimit entries, and the counter never resets. A limit of zero or less suppresses all
     * production output.
     */
    public void log(String format, Object... args) {
        if (Saturn.isDevMode()) {
            this.devLogger.accept(format, args);
        } else if (reported < reportLimit) {
            this.productionLogger.accept(format, args);
            this.reported++;
        }
    }

    /**
     * Logs a message with the corresponding exception
     */
    public void log(String format, @Nullable Throwable throwable) {
        // A null throwable falls back to the varargs overload with no arguments. The same
        // dev/production split and limit apply.
        if (throwable == null) this.log(format);
        else if (Saturn.isDevMode()) this.devThrower.accept(format, throwable);
        else if (this.reported < this.reportLimit) {
            this.productionThrower.accept(format, throwable);
            this.reported++;
        }
    }
}
