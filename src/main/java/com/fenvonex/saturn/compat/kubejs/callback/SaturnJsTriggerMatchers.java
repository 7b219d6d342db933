/*
 * Holds the script predicates that decide whether a fired trigger signal matches a saturn:js
 * trigger, keyed by id in a concurrent map. matches looks up the id and tests the signal against a
 * deep copy of the params. It treats an unknown id or a thrown RuntimeException as no match, and
 * reports each case under its own warning key. clear drops every matcher, so all such triggers
 * stop matching until scripts register again.
 */
package com.fenvonex.saturn.compat.kubejs.callback;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;
import com.fenvonex.saturn.data.trigger.TriggerSignal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

/** Script trigger matchers by id, asked by the saturn:js trigger. */
public final class SaturnJsTriggerMatchers {
    private static final Map<String, BiPredicate<TriggerSignal, JsonObject>> MATCHERS = new ConcurrentHashMap<>();

    private SaturnJsTriggerMatchers() {
    }

    /**
     * A later registration under the same id replaces the earlier matcher.
     */
    public static void register(String id, BiPredicate<TriggerSignal, JsonObject> matcher) {
        MATCHERS.put(id, matcher);
    }

    /** False for an unknown id or a failing script. */
    public static boolean matches(String id, TriggerSignal signal, JsonObject params) {
        BiPredicate<TriggerSignal, JsonObject> matcher = MATCHERS.get(id);
        if (matcher == null) {
            SaturnJsWarnings.warnOnce("trigger.unknown." + id, "No script trigger matcher is registered as '" + id + "'");
            return false;
        }
        try {
            return matcher.test(signal, params.deepCopy());
        } catch (RuntimeException exception) {
            SaturnJsWarnings.warnOnce("trigger.error." + id, "Script trigger matcher '" + id + "' failed: " + exception.getMessage());
            return false;
        }
    }

    public static void clear() {
        MATCHERS.clear();
    }
}
