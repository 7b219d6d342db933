/*
 * Stores script functions that compute a number for an entity, keyed by id, and evaluates them on
 * demand. get calls the function with a deep copy of the params, so the script cannot alter the
 * caller's object. NaN stands for both an unknown id and a thrown RuntimeException, and each case
 * is reported under its own warning key.
 */
package com.fenvonex.saturn.compat.kubejs.callback;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToDoubleBiFunction;

import net.minecraft.world.entity.Entity;

/** Named script values of an entity, read back through SaturnValues. */
public final class SaturnJsValueCallbacks {
    private static final Map<String, ToDoubleBiFunction<Entity, JsonObject>> VALUES = new ConcurrentHashMap<>();

    private SaturnJsValueCallbacks() {
    }

    public static void register(String id, ToDoubleBiFunction<Entity, JsonObject> value) {
        VALUES.put(id, value);
    }

    /** NaN for an unknown id or a failing script. */
    public static double get(String id, Entity entity, JsonObject params) {
        ToDoubleBiFunction<Entity, JsonObject> value = VALUES.get(id);
        if (value == null) {
            SaturnJsWarnings.warnOnce("value.unknown." + id, "No script value is registered as '" + id + "'");
            return Double.NaN;
        }
        try {
            // A script that itself returns NaN looks the same as a failure to the caller. NaN also
            // fails every comparison, even with itself.
            return value.applyAsDouble(entity, params.deepCopy());
        } catch (RuntimeException exception) {
            SaturnJsWarnings.warnOnce("value.error." + id, "Script value '" + id + "' failed: " + exception.getMessage());
            return Double.NaN;
        }
    }

    public static void clear() {
        VALUES.clear();
    }
}
