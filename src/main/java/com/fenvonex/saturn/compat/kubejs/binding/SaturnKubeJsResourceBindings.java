/*
 * Script bindings for a cost array given as JSON. The array is decoded through the shared codec
 * cache and passed to SaturnKubeJsApi, along with a formula context built from the entity. consume
 * returns only the deducted resources, while consumeDetailed returns the whole settlement.
 */
package com.fenvonex.saturn.compat.kubejs.binding;

import com.google.gson.JsonElement;
import com.fenvonex.saturn.compat.kubejs.SaturnKubeJsApi;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnKubeJsDataCodec;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.CostPayment;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.formula.FormulaContext;

import dev.latvian.mods.kubejs.typings.Info;

import java.util.List;

import net.minecraft.world.entity.Entity;

/**
 * Exposes resource deduction for cost arrays.
 */
public final class SaturnKubeJsResourceBindings {
    @Info("Simulates the whole cost array, then attempts each deduction in order; real failures warn and continue.")
    public Object consume(Entity entity, JsonElement costs) {
        // Decoding happens before SaturnKubeJsApi checks the side and the payer, so it runs even
        // for a client-side or dead entity.
        List<Cost> decoded = SaturnKubeJsDataCodec.decodeCached(Cost.LIST_CODEC, costs, entity.level().registryAccess());
        // The result's declared type is Object, so scripts get a plain value with no typed
        // signature.
        return SaturnKubeJsApi.tryConsumeResources(entity, decoded, FormulaContext.of(entity));
    }

    @Info("Pays once and returns the known debits and issues from the real deduction pass.")
    public Result<CostPayment.Settlement> consumeDetailed(Entity entity, JsonElement costs) {
        List<Cost> decoded = SaturnKubeJsDataCodec.decodeCached(Cost.LIST_CODEC, costs, entity.level().registryAccess());
        return SaturnKubeJsApi.consumeDetailed(entity, decoded, FormulaContext.of(entity));
    }
}
