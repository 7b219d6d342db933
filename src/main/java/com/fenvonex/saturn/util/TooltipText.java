/*
 * Builds one tooltip line from chat components, placing the text ", " between consecutive parts.
 */
package com.fenvonex.saturn.util;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TooltipText {
    private TooltipText() {
    }

    /** The parts on one line, separated by commas. */
    public static Component join(List<Component> parts) {
        MutableComponent line = Component.empty();
        // An empty list gives an empty component; the separator goes before every part but the
        // first, so [a, b, c] becomes "a, b, c".
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) line.append(", ");
            line.append(parts.get(i));
        }
        return line;
    }
}
