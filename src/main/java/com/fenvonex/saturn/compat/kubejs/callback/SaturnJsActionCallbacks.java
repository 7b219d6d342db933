/*
 * Holds script actions for the saturn:js entity, bi-entity and block types in three concurrent
 * maps keyed by id, one map per context kind. Scripts fill the maps through the register methods.
 * The action records then call the execute methods with their stored id and params, and run
 * handles the lookup result for all three kinds. An unknown id or a thrown RuntimeException is
 * reported and swallowed, so one bad script never stops its caller. After clear, every execute
 * reports an unknown id until scripts register again.
 */
package com.fenvonex.saturn.compat.kubejs.callback;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.data.context.action.EntityActionContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.jspecify.annotations.Nullable;

/** Script actions by id, run by the saturn:js entity, bi-entity and block actions. */
public final class SaturnJsActionCallbacks {
    /**
     * ConcurrentHashMap rejects null keys and values, so registering with a null id or action
     * throws NullPointerException.
     */
    private static final Map<String, BiConsumer<EntityActionContext, JsonObject>> ENTITY = new ConcurrentHashMap<>();
    private static final Map<String, BiConsumer<BiEntityActionContext, JsonObject>> BI_ENTITY = new ConcurrentHashMap<>();
    private static final Map<String, BiConsumer<BlockActionContext, JsonObject>> BLOCK = new ConcurrentHashMap<>();

    private SaturnJsActionCallbacks() {
    }

    public static void registerEntity(String id, BiConsumer<EntityActionContext, JsonObject> action) {
        ENTITY.put(id, action);
    }

    public static void registerBiEntity(String id, BiConsumer<BiEntityActionContext, JsonObject> action) {
        BI_ENTITY.put(id, action);
    }

    public static void registerBlock(String id, BiConsumer<BlockActionContext, JsonObject> action) {
        BLOCK.put(id, action);
    }

    public static void executeEntity(String id, EntityActionContext ctx, JsonObject params) {
        run("entity", id, ENTITY.get(id), ctx, params);
    }

    public static void executeBiEntity(String id, BiEntityActionContext ctx, JsonObject params) {
        run("bi-entity", id, BI_ENTITY.get(id), ctx, params);
    }

    public static void executeBlock(String id, BlockActionContext ctx, JsonObject params) {
        run("block", id, BLOCK.get(id), ctx, params);
    }

    /**
     * kind is used in both the warning key and the message. For example, executeBlock("x", ...)
     * with nothing registered warns under "action.block.unknown.x", while a throwing action uses
     * "action.block.error.x", so the two cases never share a key.
     */
    private static <C> void run(String kind, String id, @Nullable BiConsumer<C, JsonObject> action, C ctx, JsonObject params) {
        if (action == null) {
            SaturnJsWarnings.warnOnce("action." + kind + ".unknown." + id, "No script " + kind + " action is registered as '" + id + "'");
            return;
        }
        try {
            // A copy per call, so a script changing its params never reaches the next call.
            action.accept(ctx, params.deepCopy());
        } catch (RuntimeException exception) {
            SaturnJsWarnings.warnOnce("action." + kind + ".error." + id, "Script " + kind + " action '" + id + "' failed: " + exception.getMessage());
        }
    }

    public static void clear() {
        ENTITY.clear();
        BI_ENTITY.clear();
        BLOCK.clear();
    }
}
