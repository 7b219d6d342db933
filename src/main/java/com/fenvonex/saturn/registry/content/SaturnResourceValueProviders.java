/*
 * Queues saturn:current as the only resource value provider codec when the class loads; a provider
 * type must have an entry on REGISTRY before data can name it.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.resource.ResourceValueProvider;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnResourceValueProviders {
    public static final DeferredRegister<MapCodec<? extends ResourceValueProvider>> REGISTRY = DeferredRegister.create(SaturnRegistries.RESOURCE_VALUE_PROVIDER_TYPE, "saturn");

    static {
        REGISTRY.register("current", () -> ResourceValueProvider.Current.CODEC);
    }

    private SaturnResourceValueProviders() {
    }
}
