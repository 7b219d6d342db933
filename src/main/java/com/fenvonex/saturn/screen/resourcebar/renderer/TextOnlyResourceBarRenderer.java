/*
 * Draws a resource bar as its value text alone, followed by the same decorations as the other
 * renderers.
 */
package com.fenvonex.saturn.screen.resourcebar.renderer;

import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.TextOnlyRenderData;
import com.fenvonex.saturn.screen.resourcebar.ResourceBarRenderer;

public final class TextOnlyResourceBarRenderer extends ResourceBarRenderer<TextOnlyRenderData> {
    @Override
    public void render(TextOnlyRenderData data, Context context) {
        // OR-ing in 0xFF000000 forces full alpha, so a colour stored without alpha bits, such as
        // 0x00FF00, is drawn opaque as 0xFF00FF00.
        ResourceBarRendererHelper.value(context, 0xFF000000 | data.color(), data.showMaximum(), data.format());
        ResourceBarRendererHelper.decorations(context, false);
    }
}
