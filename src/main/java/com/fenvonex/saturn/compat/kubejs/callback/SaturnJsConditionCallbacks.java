/*
 * Stores script predicates for the saturn:js entity, bi-entity, block and damage conditions in
 * four concurrent maps keyed by id. Each test method reads the map for its kind and passes the
 * predicate to test, which gives every call a fresh deep copy of the params. A missing predicate
 * and a predicate that throws both yield false, so a broken or absent script makes the condition
 * fail instead of aborting the caller. clear empties all maps at once, and until scripts register
 * again every test returns false.
 */
package com.fenvonex.saturn.compat.kubejs.callback;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import org.jspecify.annotations.Nullable;

/**
 * Script conditions by id, tested by the saturn:js entity, bi-entity, block and damage conditions.
 */
public final class SaturnJsConditionCallbacks {
    /**
     * Ids are unique only within one kind. The same id in ENTITY and in DAMAGE names two unrelated
     * predicates.
     */
    private static final Map<String, BiPredicate<EntityConditionContext, JsonObject>> ENTITY = new ConcurrentHashMap<>();
    private static final Map<String, BiPredicate<BiEntityConditionContext, JsonObject>> BI_ENTITY = new ConcurrentHashMap<>();
    private static final Map<String, BiPredicate<BlockConditionContext, JsonObject>> BLOCK = new ConcurrentHashMap<>();
    private static final Map<String, BiPredicate<DamageConditionContext, JsonObject>> DAMAGE = new ConcurrentHashMap<>();

    private SaturnJsConditionCallbacks() {
    }

    public static void registerEntity(String id, BiPredicate<EntityConditionContext, JsonObject> condition) {
        ENTITY.put(id, condition);
    }

    public static void registerBiEntity(String id, BiPredicate<BiEntityConditionContext, JsonObject> condition) {
        BI_ENTITY.put(id, condition);
    }

    public static void registerBlock(String id, BiPredicate<BlockConditionContext, JsonObject> condition) {
        BLOCK.put(id, condition);
    }

    public static void registerDamage(String id, BiPredicate<DamageConditionContext, JsonObject> condition) {
        DAMAGE.put(id, condition);
    }

    public static boolean testEntity(String id, EntityConditionContext ctx, JsonObject params) {
        return test("entity", id, ENTITY.get(id), ctx, params);
    }

    public static boolean testBiEntity(String id, BiEntityConditionContext ctx, JsonObject params) {
        return test("bi-entity", id, BI_ENTITY.get(id), ctx, params);
    }

    public static boolean testBlock(String id, BlockConditionContext ctx, JsonObject params) {
        return test("block", id, BLOCK.get(id), ctx, params);
    }

    public static boolean testDamage(String id, DamageConditionContext ctx, JsonObject params) {
        return test("damage", id, DAMAGE.get(id), ctx, params);
    }

    /**
     * Example: testDamage("crit", ...) with nothing stored under "crit" passes the key
     * "condition.damage.unknown.crit" to warnOnce and returns false. If "crit" is stored but
     * throws, the key becomes "condition.damage.error.crit".
     */
    private static <C> boolean test(String kind, String id, @Nullable BiPredicate<C, JsonObject> condition, C ctx, JsonObject params) {
        if (condition == null) {
            SaturnJsWarnings.warnOnce("condition." + kind + ".unknown." + id, "No script " + kind + " condition is registered as '" + id + "'");
            return false;
        }
        try {
            // The record's params object is shared across every test, so the copy means a
            // predicate that edits its params changes only this call's view.
            return condition.test(ctx, params.deepCopy());
        } catch (RuntimeException exception) {
            SaturnJsWarnings.warnOnce("condition." + kind + ".error." + id, "Script " + kind + " condition '" + id + "' failed: " + exception.getMessage());
            return false;
        }
    }

    public static void clear() {
        ENTITY.clear();
        BI_ENTITY.clear();
        BLOCK.clear();
        DAMAGE.clear();
    }
}
