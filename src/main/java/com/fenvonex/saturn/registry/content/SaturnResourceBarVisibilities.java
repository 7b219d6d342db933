/*
 * Queues saturn:always, the only resource bar visibility codec here, when the class loads; any
 * other visibility type must be registered on REGISTRY before data can name it.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.resourcebar.ResourceBarVisibility;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnResourceBarVisibilities {
    public static final DeferredRegister<MapCodec<? extends ResourceBarVisibility>> REGISTRY = DeferredRegister.create(SaturnRegistries.RESOURCE_BAR_VISIBILITY_TYPE, "saturn");

    static {
        REGISTRY.register("always", () -> ResourceBarVisibility.Always.CODEC);
    }

    private SaturnResourceBarVisibilities() {
    }
}
