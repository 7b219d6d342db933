/*
 * Checks that a script's entity can pay, then settles a list of costs for it through CostPayment,
 * using a cost context tagged "SCRIPT". tryConsumeResources calls consumeDetailed and keeps only
 * the resources map of the settlement.
 */
package com.fenvonex.saturn.compat.kubejs;

import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.CostPayment;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Provides validated helpers used by the KubeJS edge.
 */
public final class SaturnKubeJsApi {
    private SaturnKubeJsApi() {
    }

    /**
     * Pays a cost array and returns the deducted resources.
     */
    public static Result<Map<Identifier, Double>> tryConsumeResources(Entity entity, List<Cost> costs, FormulaContext context) {
        return consumeDetailed(entity, costs, context).mapData(CostPayment.Settlement::resources);
    }

    /**
     * Pays a cost array once and returns the settlement.
     */
    public static Result<CostPayment.Settlement> consumeDetailed(Entity entity, List<Cost> costs, FormulaContext context) {
        // The side is checked first, so a call on the client gets SERVER_ONLY even when the entity
        // could not pay.
        if (entity.level().isClientSide()) return Result.failure(Failures.SERVER_ONLY);
        // An entity that is not living, or is dead, fails with NO_PAYER before any cost is looked
        // at.
        if (!(entity instanceof LivingEntity payer) || !payer.isAlive())
            return Result.failure(CostFailure.NO_PAYER);
        return CostPayment.settle(costs, CostContext.of(payer, context, "SCRIPT"));
    }
}
