/*
 * Lets scripts register actions and target selectors by forwarding each call to the static
 * registries in the callback package. No state lives on the instance, so every binding object
 * writes into the same shared maps. Registering an existing id again replaces the earlier
 * callback. Ids are looked up only when a saturn:js action or selector runs, so a datapack entry
 * can name an id before the script that registers it has loaded.
 */
package com.fenvonex.saturn.compat.kubejs.binding;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsActionCallbacks;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsSelectorCallbacks;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.data.context.action.EntityActionContext;

import dev.latvian.mods.kubejs.typings.Info;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.world.entity.Entity;

/**
 * Registers script actions and target selectors.
 */
public final class SaturnKubeJsActionBindings {
    @Info("Registers a script entity action (ctx, params). Datapack type: saturn:js")
    public void registerEntity(String id, BiConsumer<EntityActionContext, JsonObject> action) {
        SaturnJsActionCallbacks.registerEntity(id, action);
    }

    @Info("Registers a script bi-entity action (ctx, params). Datapack type: saturn:js")
    public void registerBiEntity(String id, BiConsumer<BiEntityActionContext, JsonObject> action) {
        SaturnJsActionCallbacks.registerBiEntity(id, action);
    }

    @Info("Registers a script block action (ctx, params). Datapack type: saturn:js")
    public void registerBlock(String id, BiConsumer<BlockActionContext, JsonObject> action) {
        SaturnJsActionCallbacks.registerBlock(id, action);
    }

    /**
     * The selector may return any iterable. When it is read back, elements that are not entities
     * are dropped and a null result counts as no targets.
     */
    @Info("Registers a script target selector (actor, params) returning the entities to target. Datapack type: saturn:js")
    public void registerSelector(String id, BiFunction<Entity, JsonObject, Iterable<?>> selector) {
        SaturnJsSelectorCallbacks.register(id, selector);
    }
}
