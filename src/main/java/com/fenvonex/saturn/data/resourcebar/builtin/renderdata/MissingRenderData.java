/*
 * The field-less render data a bar falls back to when it gives no render block. It decodes from
 * any map as the single instance.
 */
package com.fenvonex.saturn.data.resourcebar.builtin.renderdata;

import com.fenvonex.saturn.data.resourcebar.ResourceBarRenderData;
import com.mojang.serialization.MapCodec;

/** No render data: only the bar's decorations are drawn. */
public enum MissingRenderData implements ResourceBarRenderData {
    INSTANCE;

    public static final MapCodec<MissingRenderData> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<MissingRenderData> codec() {
        return CODEC;
    }
}
