/*
 * Registers the trigger codecs. Tick, login and respawn share BuiltinTrigger, each built around
 * its own TriggerSignals constant, while advancement_completed has a codec of its own; js is added
 * only when the mod list reports kubejs loaded.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.TriggerSignals;
import com.fenvonex.saturn.data.trigger.builtin.AdvancementCompletedTrigger;
import com.fenvonex.saturn.data.trigger.builtin.BuiltinTrigger;
import com.fenvonex.saturn.data.trigger.builtin.JsTrigger;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Trigger types; each builtin one answers the signal of the same name that
 * TriggerDispatcher publishes.
 */
public final class SaturnTriggers {
    public static final DeferredRegister<MapCodec<? extends Trigger>> REGISTRY = DeferredRegister.create(SaturnRegistries.TRIGGER_TYPE, "saturn");

    static {
        // A fresh BuiltinTrigger is made inside the supplier and only its codec is kept in the
        // register.
        REGISTRY.register("tick", () -> new BuiltinTrigger(TriggerSignals.TICK).codec());
        REGISTRY.register("advancement_completed", () -> AdvancementCompletedTrigger.CODEC);
        REGISTRY.register("login", () -> new BuiltinTrigger(TriggerSignals.LOGIN).codec());
        REGISTRY.register("respawn", () -> new BuiltinTrigger(TriggerSignals.RESPAWN).codec());
        // Without kubejs the name saturn:js is never registered, so data naming it finds no codec.
        if (ModList.get().isLoaded("kubejs"))
            REGISTRY.register("js", () -> JsTrigger.CODEC);
    }

    private SaturnTriggers() {
    }
}
