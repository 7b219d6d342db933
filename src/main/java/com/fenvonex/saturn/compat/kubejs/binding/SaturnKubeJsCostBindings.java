/*
 * Gives scripts a cost API for one cost definition written as JSON. Each definition is decoded
 * through the shared codec cache with the player's registry access. check and checkResult only
 * price and test the cost, while consume and consumeDetailed settle it with a "SCRIPT" cost
 * context. register hands a script's check and consume callbacks to SaturnJsCostCallbacks under
 * the given id.
 */
package com.fenvonex.saturn.compat.kubejs.binding;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsCostCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnKubeJsDataCodec;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.CostPayment;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.function.TriConsumer;
import com.fenvonex.saturn.util.function.TriPredicate;

import dev.latvian.mods.kubejs.typings.Info;

import java.util.List;

import net.minecraft.world.entity.player.Player;

/**
 * Exposes cost checking and cost consumption.
 */
public final class SaturnKubeJsCostBindings {
    @Info("Registers a script cost. Datapack type: saturn:js")
    public void register(String id, TriPredicate<Player, JsonObject, FormulaContext> check,
                         TriConsumer<Player, JsonObject, FormulaContext> consume) {
        SaturnJsCostCallbacks.register(id, check, consume);
    }

    @Info("Checks one complete Saturn cost definition without changing player state.")
    public boolean check(Player player, JsonElement definition) {
        // True exactly when checkResult carries no failure.
        return this.checkResult(player, definition).getFailure().isEmpty();
    }

    @Info("Checks one cost and returns the reason and resource if it cannot be paid.")
    public Result<Void> checkResult(Player player, JsonElement definition) {
        // A dead player fails before the definition is decoded.
        if (!player.isAlive()) return Result.failure(CostFailure.NO_PAYER);
        Cost cost = SaturnKubeJsDataCodec.decodeCached(Cost.CODEC, definition, player.level().registryAccess());
        CostPayment payment = CostPayment.of(CostContext.of(player, "SCRIPT"));
        // price runs first. test is only called when price returns no failure, because Optional.or
        // runs its supplier lazily. Whichever failure comes out becomes the result; with none from
        // either, the result is success.
        return payment.price(List.of(cost)).or(payment::test).map(Result::<Void>failure).orElseGet(Result::success);
    }

    @Info("Simulates one Saturn cost, then attempts its deduction; a real failure only warns and still returns true.")
    public boolean consume(Player player, JsonElement definition) {
        // A call on the client warns only once for the "cost.client" key and then returns false
        // without decoding anything.
        if (player.level().isClientSide()) {
            SaturnJsWarnings.warnOnce("cost.client", "SaturnCosts.consume was called from a client script; nothing was consumed");
            return false;
        }
        // Returns true exactly when the settlement result carries no failure.
        return this.consumeDetailed(player, definition).getFailure().isEmpty();
    }

    @Info("Pays one cost and returns the known debits and any issue from the real deduction pass.")
    public Result<CostPayment.Settlement> consumeDetailed(Player player, JsonElement definition) {
        // The side check comes before the alive check, so a call on the client always gets
        // SERVER_ONLY.
        if (player.level().isClientSide()) return Result.failure(Failures.SERVER_ONLY);
        if (!player.isAlive()) return Result.failure(CostFailure.NO_PAYER);
        Cost cost = SaturnKubeJsDataCodec.decodeCached(Cost.CODEC, definition, player.level().registryAccess());
        // The single cost is wrapped in a list so it goes through the same settle path as a cost
        // array.
        return CostPayment.settle(List.of(cost), CostContext.of(player, "SCRIPT"));
    }
}
