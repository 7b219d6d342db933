package com.fenvonex.saturn.compat.kubejs;

import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.profiling.LoggingLevel;
import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports script-bridge warnings without flooding the log.
 */
public final class SaturnJsWarnings {
    public static final LoggerDispatcher WARNING = LoggerDispatcher.of(LogUtils.getLogger(), LoggingLevel.WARN, LoggingLevel.WARN);
    public static final LoggerDispatcher FAILURE = LoggerDispatcher.of(LogUtils.getLogger(), LoggingLevel.ERROR, LoggingLevel.ERROR);

    // Caps how many distinct keys are remembered.
    private static final int LIMIT = 256;
    /**
     * add returns true for only one caller per key, so concurrent callers log a key once.
     */
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();

    private SaturnJsWarnings() {
    }

    /**
     * Logs the message once per key.
     */
    public static void warnOnce(String key, String message) {
        // Once 256 keys are stored, every later call is dropped, including new keys, until clear()
        // runs. The size check and add are separate steps, so concurrent callers can push the set
        // slightly past the cap.
        if (REPORTED.size() >= LIMIT) return;
        if (REPORTED.add(key)) WARNING.log(message);
    }

    /**
     * Clears the remembered warning keys.
     */
    public static void clear() {
        REPORTED.clear();
    }
}
