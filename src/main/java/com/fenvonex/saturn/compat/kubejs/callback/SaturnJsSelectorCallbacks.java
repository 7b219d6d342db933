/*
 * Stores script target selectors by id and turns a selector's raw result into a list of entities.
 * select looks up the selector and calls it with the actor and a deep copy of the params. It then
 * keeps only the elements that are entities, in iteration order. An unknown id, a null result or a
 * thrown RuntimeException all yield no targets.
 */
package com.fenvonex.saturn.compat.kubejs.callback;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.world.entity.Entity;

/** Script target selectors by id, asked by the saturn:js target selector. */
public final class SaturnJsSelectorCallbacks {
    private static final Map<String, BiFunction<Entity, JsonObject, Iterable<?>>> SELECTORS = new ConcurrentHashMap<>();

    private SaturnJsSelectorCallbacks() {
    }

    public static void register(String id, BiFunction<Entity, JsonObject, Iterable<?>> selector) {
        SELECTORS.put(id, selector);
    }

    /**
     * The entities the script returns for the actor (other values dropped); none for an unknown id
     * or a failing script.
     */
    public static List<Entity> select(String id, Entity actor, JsonObject params) {
        BiFunction<Entity, JsonObject, Iterable<?>> selector = SELECTORS.get(id);
        if (selector == null) {
            SaturnJsWarnings.warnOnce("selector.unknown." + id, "No script target selector is registered as '" + id + "'");
            return List.of();
        }
        // The list fills while the result is iterated. If iteration throws partway, the catch
        // returns an empty list instead of the entities gathered so far.
        List<Entity> selected = new ArrayList<>();
        try {
            Iterable<?> result = selector.apply(actor, params.deepCopy());
            // Example: a script returning [player, "text", null, zombie] gives [player, zombie].
            // Null fails instanceof, and duplicates are kept as returned.
            if (result != null) for (Object value : result) if (value instanceof Entity entity) selected.add(entity);
        } catch (RuntimeException exception) {
            SaturnJsWarnings.warnOnce("selector.error." + id, "Script target selector '" + id + "' failed: " + exception.getMessage());
            return List.of();
        }
        return selected;
    }

    public static void clear() {
        SELECTORS.clear();
    }
}
