/*
 * Drawing steps shared by resource bar renderers: value text inside the bar's left end, and a
 * black frame with optional icons and name around the bar. Positions come from the bar's Context,
 * and the toggles come from client config.
 */
package com.fenvonex.saturn.screen.resourcebar.renderer;

import com.fenvonex.saturn.config.SaturnClientConfig;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.TextOnlyRenderData;
import com.fenvonex.saturn.screen.resourcebar.ResourceBarRenderer;

import java.util.Locale;

/**
 * The parts the bar renderers share: the value text, and the frame, icons and name around a bar.
 */
public final class ResourceBarRendererHelper {
    /**
     * Icon size in pixels. Icons are square and centred vertically on the bar.
     */
    private static final int ICON = 16;

    private ResourceBarRendererHelper() {
    }

    /** The value as text at the bar's left, e.g. "7 / 10", "7.5 / 10.0" or "75%". */
    public static void value(ResourceBarRenderer.Context context, int color, boolean showMaximum, TextOnlyRenderData.Format format) {
        ResourceBarContext.Values values = context.values();
        // INTEGER and DECIMAL round through String.format, so value 7.46 with max 10 gives "7" or
        // "7.5 / 10.0". PERCENT rounds the fraction, so 0.746 gives "75%", and it never shows the
        // maximum.
        String text = switch (format) {
            case INTEGER -> number("%.0f", values.value(), values.max(), showMaximum);
            case DECIMAL -> number("%.1f", values.value(), values.max(), showMaximum);
            case PERCENT -> Math.round(values.fraction() * 100) + "%";
        };
        // The text starts two pixels in from the bar's left edge and is drawn with a shadow.
        context.graphics().text(context.font(), text, context.x() + 2, middle(context), color, true);
    }

    /**
     * The frame, the two icon slots and, when the config says so, the name. Icons sit on the bar's
     * sides, or in the middle of the fill when the config asks and the bar has a {@code fill}.
     */
    public static void decorations(ResourceBarRenderer.Context context, boolean fill) {
        context.graphics().outline(context.x(), context.y(), context.width(), context.height(), 0xFF000000);
        boolean centred = fill && SaturnClientConfig.iconsInCenter();
        int right = context.x() + context.width();
        for (int slot = 0; slot < context.icons().size(); slot++) {
            // Centred icons straddle the middle of the filled part: an 80 px fill puts slot 0 at x
            // + 40 - 16 = x + 24 and slot 1 at x + 40. Otherwise slot 0 sits one pixel left of the
            // bar and every later slot sits one pixel past its right edge.
            int x = centred
                    ? context.x() + (int) (context.width() * context.values().fraction()) / 2 - ICON + slot * ICON
                    : slot == 0 ? context.x() - ICON - 1 : right + 1;
            // Centred vertically: on a 10 px bar, (10 - 16) / 2 puts the 16 px icon at y - 3.
            context.graphics().item(context.icons().get(slot).create(), x, context.y() + (context.height() - ICON) / 2);
        }
        if (!SaturnClientConfig.showNames()) return;
        // The name goes past the right icon when that one sits beside the bar.
        int nameX = right + 4 + (!centred && context.icons().size() > 1 ? ICON + 1 : 0);
        context.graphics().text(context.font(), context.name(), nameX, middle(context), 0xFFFFFFFF, true);
    }

    private static String number(String pattern, double value, double max, boolean showMaximum) {
        // Locale.ROOT keeps the decimal point a dot whatever the player's language.
        String text = String.format(Locale.ROOT, pattern, value);
        return showMaximum ? text + " / " + String.format(Locale.ROOT, pattern, max) : text;
    }

    private static int middle(ResourceBarRenderer.Context context) {
        // Centres one text line in the bar, one pixel lower: height 12 with lineHeight 9 gives y +
        // 1 + 1 = y + 2.
        return context.y() + (context.height() - context.font().lineHeight) / 2 + 1;
    }
}
