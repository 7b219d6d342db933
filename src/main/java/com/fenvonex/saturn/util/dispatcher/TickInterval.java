/*
 * Gives the delay between runs of a repeating task as an inclusive tick range, fixed when both
 * ends are equal.
 */
package com.fenvonex.saturn.util.dispatcher;

import java.util.random.RandomGenerator;

import org.jetbrains.annotations.NotNull;

public record TickInterval(int minTicks, int maxTicks) {
    public TickInterval {
        if (minTicks <= 0 || maxTicks < minTicks)
            throw new IllegalArgumentException("Tick intervals must satisfy 0 < min <= max");
    }

    public static TickInterval fixed(int ticks) {
        return new TickInterval(ticks, ticks);
    }

    public static TickInterval random(int minTicks, int maxTicks) {
        return new TickInterval(minTicks, maxTicks);
    }

    public long nextDelay(@NotNull RandomGenerator random) {
        // nextLong excludes its upper bound, so adding 1L makes maxTicks reachable without int
        // overflow; random(5, 8) yields 5 to 8. A fixed interval draws no random value.
        return this.minTicks == this.maxTicks ? this.minTicks : random.nextLong(this.minTicks, this.maxTicks + 1L);
    }
}
