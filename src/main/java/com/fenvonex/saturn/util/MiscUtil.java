package com.fenvonex.saturn.util;

public final class MiscUtil {
    public static double positive(double value) {
        // NaN, infinities, zero and negatives all become 0.
        return Double.isFinite(value) && value > 0 ? value : 0;
    }

    public static String clip(String text, int length) {
        // Counts UTF-16 units; a negative length throws for any text.
        return text.length() > length ? text.substring(0, length) : text;
    }
}
