/*
 * Maps condition type names in the saturn namespace to the codecs of item condition types; the
 * static block queues all three entries as the class loads, and they take effect once REGISTRY is
 * registered to an event bus.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.condition.AlwaysCondition;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.condition.NeverCondition;
import com.fenvonex.saturn.data.condition.builtin.item.ComponentCondition;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnItemConditions {
    public static final DeferredRegister<MapCodec<? extends ItemCondition>> REGISTRY = DeferredRegister.create(SaturnRegistries.ITEM_CONDITION_TYPE, "saturn");

    static {
        REGISTRY.register("always", () -> AlwaysCondition.CODEC);
        REGISTRY.register("never", () -> NeverCondition.CODEC);
        REGISTRY.register("component", () -> ComponentCondition.CODEC);
    }

    private SaturnItemConditions() {
    }
}
