/*
 * Polymorphic render settings for a resource bar, decoded by the registered type named in "type".
 * Each implementation returns its own MapCodec, so the same registry serves both decoding and
 * encoding.
 */
package com.fenvonex.saturn.data.resourcebar;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/** What a resource bar's renderer draws; the client picks the renderer by {@link #codec()}. */
public interface ResourceBarRenderData {
    Codec<ResourceBarRenderData> CODEC = SaturnRegistries.RESOURCE_BAR_RENDER_DATA_TYPE.byNameCodec().dispatch("type", ResourceBarRenderData::codec, Function.identity());

    MapCodec<? extends ResourceBarRenderData> codec();
}
