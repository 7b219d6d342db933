// Stand-in for Minecraft's Font: every glyph is 6 px wide, lines are 9 px high; no glyphs are
// drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int GLYPH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * GLYPH;
    }

    public String plainSubstrByWidth(String text, int width) {
        int count = Math.max(0, Math.min(text.codePointCount(0, text.length()), width / GLYPH));
        return text.substring(0, text.offsetByCodePoints(0, count));
    }

    /** Wraps at spaces so every line fits the width; a word longer than a line is cut. */
    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int max = Math.max(1, width / GLYPH);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (!line.isEmpty() && line.length() + 1 + word.length() > max) {
                    // The styles of the text are dropped here; the real split keeps each piece's
                    // style.
                    lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
                    line.setLength(0);
                }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
                while (line.length() > max) {
                    lines.add(FormattedCharSequence.forward(line.substring(0, max), Style.EMPTY));
                    line.delete(0, max);
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
        }
        return lines;
    }

    /** The characters of a sequence, without styles. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder builder = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }
}
