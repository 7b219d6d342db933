/*
 * Draws a resource bar that has no usable data by drawing only the helper's decorations, with
 * false passed, and no value text.
 */
package com.fenvonex.saturn.screen.resourcebar.renderer;

import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.MissingRenderData;
import com.fenvonex.saturn.screen.resourcebar.ResourceBarRenderer;

public final class MissingResourceBarRenderer extends ResourceBarRenderer<MissingRenderData> {
    @Override
    public void render(MissingRenderData data, Context context) {
        ResourceBarRendererHelper.decorations(context, false);
    }
}
