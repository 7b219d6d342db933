// Stand-in for Minecraft's ExtraCodecs (the number and color codecs the mod calls).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = Codec.intRange(0, Integer.MAX_VALUE);
    public static final Codec<Integer> STRING_RGB_COLOR = hexColor(6);
    public static final Codec<Integer> STRING_ARGB_COLOR = hexColor(8);

    /** "#" and exactly this many hex digits. */
    private static Codec<Integer> hexColor(int digits) {
        return Codec.STRING.comapFlatMap(text -> {
            if (!text.startsWith("#") || text.length() != digits + 1) return DataResult.error(() -> "Not a color code: " + text);
            try {
                return DataResult.success((int) Long.parseLong(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Not a color code: " + text);
            }
        }, color -> "#" + String.format("%0" + digits + "X", digits == 6 ? color & 0xFFFFFF : color));
    }
}
