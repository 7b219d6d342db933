/*
 * Registers the cost codecs "resource" and "item", plus "js" only when kubejs is loaded, in a
 * deferred register for the cost type registry under "saturn".
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.builtin.ItemCost;
import com.fenvonex.saturn.data.cost.builtin.JsCost;
import com.fenvonex.saturn.data.cost.builtin.ResourceCost;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnCosts {
    public static final DeferredRegister<MapCodec<? extends Cost>> REGISTRY = DeferredRegister.create(SaturnRegistries.COST_TYPE, "saturn");

    static {
        REGISTRY.register("resource", () -> ResourceCost.CODEC);
        REGISTRY.register("item", () -> ItemCost.CODEC);
        // Checked once, when the class first loads. Without kubejs the "js" cost id is never
        // registered.
        if (ModList.get().isLoaded("kubejs"))
            REGISTRY.register("js", () -> JsCost.CODEC);
    }

    private SaturnCosts() {
    }
}
