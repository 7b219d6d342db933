/*
 * Defines a price that data can attach. A Cost is decoded by its registered type under "type",
 * then prepared against a context into a Transaction. A Transaction names a target and an amount,
 * and it can be run for real or as a simulation.
 */
package com.fenvonex.saturn.data.cost;

import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

/** A price in data: priced against a {@link CostContext} into one {@link Transaction}. */
public interface Cost {
    Codec<Cost> CODEC = SaturnRegistries.COST_TYPE.byNameCodec().dispatch("type", Cost::codec, Function.identity());
    Codec<List<Cost>> LIST_CODEC = CODEC.listOf();

    Result<Transaction> prepare(CostContext context);

    MapCodec<? extends Cost> codec();

    /**
     * Every cost ranks at 0 unless it overrides this.
     */
    default int priority() {
        return 0;
    }

    /** One priced charge against one target; see {@link CostTransaction}. */
    interface Transaction {
        CostTarget target();

        double amount();

        Result<List<Debit>> execute(boolean simulate);

        Transaction withAmount(double amount);
    }
}
