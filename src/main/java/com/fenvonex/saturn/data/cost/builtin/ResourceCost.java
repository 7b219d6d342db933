/*
 * A cost that charges an amount of one datapack resource. prepare evaluates the amount for the
 * context, then hands the amount and the resource to ResourceChannel to build the transaction.
 */
package com.fenvonex.saturn.data.cost.builtin;

import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;

/** An amount of one resource, drawn from the context's resource account. */
public record ResourceCost(Holder<Resource> resource, NumberProvider amount) implements Cost {
    /**
     * Both fields are required. The resource is a registry reference by id, and the amount can be
     * any number provider.
     */
    public static final MapCodec<ResourceCost> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Resource.CODEC.fieldOf("resource").forGetter(ResourceCost::resource),
            NumberProvider.CODEC.fieldOf("amount").forGetter(ResourceCost::amount)
    ).apply(i, ResourceCost::new));

    /**
     * Preparing never fails here: the result is always a success that wraps the built transaction.
     */
    @Override
    public Result<Cost.Transaction> prepare(CostContext context) {
        // An amount that evaluates to nothing prices as zero, which the bill's plan drops.
        return Result.success(ResourceChannel.transaction(context, this.resource, ResourceChannel.evaluate(context, this.resource, this.amount)));
    }

    @Override
    public MapCodec<ResourceCost> codec() {
        return CODEC;
    }
}
