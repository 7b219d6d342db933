// Stand-in for Minecraft's FormattedCharSequence (styled characters ready to draw).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                // Unpaired surrogates reach the sink as they are here, while Minecraft's
                // StringDecomposer sends the replacement character in their place.
                if (!sink.accept(i, style, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }
}
