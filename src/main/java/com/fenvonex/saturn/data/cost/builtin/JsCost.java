/*
 * Hands a cost to a named script. prepare builds a transaction bound to the context's player and a
 * copy of the parameters. perform asks the script's check callback first and, on a real run, its
 * consume callback. Each prepared charge gets its own target, while re-entry is guarded per payer
 * and script id.
 */
package com.fenvonex.saturn.data.cost.builtin;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsCostCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.CostTarget;
import com.fenvonex.saturn.data.cost.CostTransaction;
import com.fenvonex.saturn.data.cost.Debit;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * A cost handed to a script: checked through its check callback and paid
 * through its consume callback.
 */
public record JsCost(String id, JsonObject params) implements Cost {
    /**
     * params is optional and defaults to an empty JSON object.
     */
    public static final MapCodec<JsCost> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(Codec.STRING.fieldOf("id").forGetter(JsCost::id), SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsCost::params)).apply(i, JsCost::new));
    /**
     * Numbers each prepared charge, so every target is distinct.
     */
    private static final AtomicLong CALLS = new AtomicLong();

    @Override
    public Result<Transaction> prepare(CostContext context) {
        Player player = context.player();
        // The entry number makes each target distinct, but the guard ignores it, so two charges of
        // one script for one payer still block each other while one runs.
        CostTarget target = new CostTarget.Script(this.id, CALLS.incrementAndGet(), player == null ? null : player.getUUID());
        // Copying the params here keeps later changes to this cost's params out of the prepared
        // charge.
        return Result.success(new ScriptTransaction(target, player, this.id, this.params.deepCopy()));
    }

    @Override
    public MapCodec<JsCost> codec() {
        return CODEC;
    }

    /**
     * One scripted charge with a fixed amount of one; it needs a player.
     */
    private static final class ScriptTransaction extends CostTransaction {
        @Nullable
        private final Player player;
        private final String script;
        private final JsonObject params;

        private ScriptTransaction(CostTarget target, @Nullable Player player, String script,
                                  JsonObject params) {
            super(target, 1);
            this.player = player;
            this.script = script;
            this.params = params;
        }

        @Override
        protected Result<List<Debit>> perform(boolean simulate) {
            if (this.player == null) return refused(CostFailure.NO_CHANNEL);
            // Each callback gets its own fresh copy of the params, so what one call does to them
            // is not seen by the next; the simulate flag is passed on to check.
            if (!SaturnJsCostCallbacks.check(this.script, this.player, this.params.deepCopy(), simulate))
                return refused(CostFailure.SCRIPT_REJECTED);
            if (simulate) return took(List.of());
            // Reached only on a real run after check passed; a refusal here becomes the remembered
            // result.
            if (!SaturnJsCostCallbacks.consume(this.script, this.player, this.params.deepCopy()))
                return refused(CostFailure.SCRIPT_REJECTED);
            return took(Debit.of(this.target(), this.amount()));
        }

        @Override
        protected CostTransaction replacing(double amount) {
            // The same target is reused, so the copy shares its entry number and guard scope; the
            // constructor fixes the amount at one.
            return new ScriptTransaction(this.target(), this.player, this.script, this.params);
        }
    }
}
