/*
 * Small numeric, text and random helpers.
 */
package com.fenvonex.saturn.util;

import java.util.List;
import java.util.Optional;
import java.util.function.ToIntFunction;

import net.minecraft.util.RandomSource;

public final class MiscUtil {
    /**
     * NaN, infinities, zero and negatives all become 0.
     */
    public static double positive(double value) {
        return Double.isFinite(value) && value > 0 ? value : 0;
    }

    /**
     * A length at or above the text's length returns the text unchanged.
     */
    public static String clip(String text, int length) {
        return text.length() > length ? text.substring(0, length) : text;
    }

    /** An entry picked at random by weight (0 never); none when the weights sum to 0 or less. */
    public static <T> Optional<T> pickWeighted(List<T> entries, ToIntFunction<T> weight, RandomSource random) {
        int total = entries.stream().mapToInt(weight).sum();
        if (total <= 0)
            return Optional.empty();
        int roll = random.nextInt(total);
        for (T entry : entries) {
            // With weights 2, 0 and 3 the total is 5; a roll of 3 drops to 1, stays at 1, then
            // falls below 0 at the third entry, so a zero-weight entry is never picked.
            roll -= weight.applyAsInt(entry);
            if (roll < 0)
                return Optional.of(entry);
        }
        return Optional.empty();
    }
}
