/*
 * Lets scripts store a named number source for entities and read it back, both through
 * SaturnJsValueCallbacks. Reading an unregistered id, or one whose function throws, gives NaN
 * instead of an exception, so callers must check for NaN before using the result.
 */
package com.fenvonex.saturn.compat.kubejs.binding;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsValueCallbacks;

import dev.latvian.mods.kubejs.typings.Info;

import java.util.function.ToDoubleBiFunction;

import net.minecraft.world.entity.Entity;

/**
 * Registers and reads named script values.
 */
public final class SaturnKubeJsValueBindings {
    @Info("Registers a named value (entity, params) => number.")
    public void register(String id, ToDoubleBiFunction<Entity, JsonObject> value) {
        SaturnJsValueCallbacks.register(id, value);
    }

    @Info("Reads a registered value for an entity; NaN when unknown or failing.")
    public double get(String id, Entity entity, JsonObject params) {
        return SaturnJsValueCallbacks.get(id, entity, params);
    }
}
