/*
 * Keeps one check callback and one consume callback per script cost id, paired in a Callbacks
 * record inside a concurrent map. check asks whether the player can pay, using a formula context
 * that also carries the simulate flag. consume takes payment with a plain context for the player.
 * Both go through lookup, which reports an unknown id, and both turn a thrown RuntimeException
 * into false, so callers cannot tell an unknown id from a failing script.
 */
package com.fenvonex.saturn.compat.kubejs.callback;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.function.TriConsumer;
import com.fenvonex.saturn.util.function.TriPredicate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/** Script costs by id, checked and paid by the saturn:js cost. */
public final class SaturnJsCostCallbacks {
    private static final Map<String, Callbacks> COSTS = new ConcurrentHashMap<>();

    private SaturnJsCostCallbacks() {
    }

    /**
     * Registering an id again replaces check and consume together, so the pair is never mixed
     * across registrations.
     */
    public static void register(String id, TriPredicate<Player, JsonObject, FormulaContext> check, TriConsumer<Player, JsonObject, FormulaContext> consume) {
        COSTS.put(id, new Callbacks(check, consume));
    }

    /** False for an unknown id or a failing script. */
    public static boolean check(String id, Player player, JsonObject params, boolean simulate) {
        Callbacks callbacks = lookup(id);
        if (callbacks == null) return false;
        try {
            // The check reads whether this is a dry run as the formula value "simulate" (1 or 0).
            return callbacks.check.test(player, params, FormulaContext.of(player).with("simulate", simulate ? 1 : 0));
        } catch (RuntimeException exception) {
            SaturnJsWarnings.warnOnce("cost.error." + id, "Script cost '" + id + "' check failed: " + exception.getMessage());
            return false;
        }
    }

    /** False for an unknown id or a failing script. */
    public static boolean consume(String id, Player player, JsonObject params) {
        Callbacks callbacks = lookup(id);
        if (callbacks == null) return false;
        try {
            // A true result only means the callback returned without throwing. It does not report
            // whether anything was actually deducted.
            callbacks.consume.accept(player, params, FormulaContext.of(player));
            return true;
        } catch (RuntimeException exception) {
            SaturnJsWarnings.warnOnce("cost.error." + id, "Script cost '" + id + "' consume failed: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Warns under "cost.unknown.<id>" and returns null when the id is absent. Both callers turn
     * that null into false.
     */
    private static Callbacks lookup(String id) {
        Callbacks callbacks = COSTS.get(id);
        if (callbacks == null) SaturnJsWarnings.warnOnce("cost.unknown." + id, "No script cost is registered as '" + id + "'");
        return callbacks;
    }

    public static void clear() {
        COSTS.clear();
    }

    private record Callbacks(TriPredicate<Player, JsonObject, FormulaContext> check, TriConsumer<Player, JsonObject, FormulaContext> consume) {
    }
}
