/*
 * Queues the codec of saturn:constant, the only typed number provider here, as the class loads;
 * further typed providers need their own name registered on REGISTRY.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Typed number providers. Bare numbers and formula strings need no type.
 */
public final class SaturnNumberProviders {
    public static final DeferredRegister<MapCodec<? extends NumberProvider>> REGISTRY = DeferredRegister.create(SaturnRegistries.NUMBER_PROVIDER_TYPE, "saturn");

    static {
        REGISTRY.register("constant", () -> Constant.CODEC);
    }

    private SaturnNumberProviders() {
    }
}
