/*
 * Queues the render data codecs saturn:missing and saturn:text_only as the class loads; a render
 * data's type name picks the codec that decodes it, so a new render style needs an entry here as
 * well as a matching client renderer.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.resourcebar.ResourceBarRenderData;
import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.MissingRenderData;
import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.TextOnlyRenderData;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Resource bar render-data types; the client pairs each with its renderer in ResourceBarOverlay.
 */
public final class SaturnResourceBarRenderers {
    public static final DeferredRegister<MapCodec<? extends ResourceBarRenderData>> REGISTRY = DeferredRegister.create(SaturnRegistries.RESOURCE_BAR_RENDER_DATA_TYPE, "saturn");

    static {
        REGISTRY.register("missing", () -> MissingRenderData.CODEC);
        REGISTRY.register("text_only", () -> TextOnlyRenderData.CODEC);
    }

    private SaturnResourceBarRenderers() {
    }
}
