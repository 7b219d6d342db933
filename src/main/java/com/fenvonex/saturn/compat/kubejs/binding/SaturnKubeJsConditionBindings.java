/*
 * Lets scripts register conditions by kind, and trigger matchers, by forwarding to static
 * registries that every instance shares. Registering an id again replaces the previous predicate.
 * When a saturn:js condition or trigger is tested, an id with no predicate counts as false, and so
 * does a predicate that throws. Each test also receives its own copy of the params.
 */
package com.fenvonex.saturn.compat.kubejs.binding;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsConditionCallbacks;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsTriggerMatchers;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.trigger.TriggerSignal;

import dev.latvian.mods.kubejs.typings.Info;

import java.util.function.BiPredicate;

/**
 * Registers script conditions and trigger matchers.
 */
public final class SaturnKubeJsConditionBindings {
    /**
     * Each kind keeps its own map, so one id can name an entity, a block and a damage condition at
     * once without clashing.
     */
    @Info("Registers a script entity condition (ctx, params). Datapack type: saturn:js")
    public void registerEntity(String id, BiPredicate<EntityConditionContext, JsonObject> condition) {
        SaturnJsConditionCallbacks.registerEntity(id, condition);
    }

    @Info("Registers a script bi-entity condition (ctx, params). Datapack type: saturn:js")
    public void registerBiEntity(String id, BiPredicate<BiEntityConditionContext, JsonObject> condition) {
        SaturnJsConditionCallbacks.registerBiEntity(id, condition);
    }

    @Info("Registers a script block condition (ctx, params). Datapack type: saturn:js")
    public void registerBlock(String id, BiPredicate<BlockConditionContext, JsonObject> condition) {
        SaturnJsConditionCallbacks.registerBlock(id, condition);
    }

    @Info("Registers a script damage condition (ctx, params). Datapack type: saturn:js")
    public void registerDamage(String id, BiPredicate<DamageConditionContext, JsonObject> condition) {
        SaturnJsConditionCallbacks.registerDamage(id, condition);
    }

    /**
     * Matchers are stored in SaturnJsTriggerMatchers, apart from the condition maps, and they
     * receive the fired signal instead of a context.
     */
    @Info("Registers a script trigger matcher (signal, params). Trigger type: saturn:js")
    public void registerTriggerMatcher(String id, BiPredicate<TriggerSignal, JsonObject> matcher) {
        SaturnJsTriggerMatchers.register(id, matcher);
    }
}
