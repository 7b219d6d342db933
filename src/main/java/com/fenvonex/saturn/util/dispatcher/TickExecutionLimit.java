/*
 * Caps how many due tasks a dispatcher runs per tick. When disabled there is no cap, and a spread
 * of 0 gives a fixed cap of minimum. A positive spread gives enough per tick to get through all
 * scheduled tasks within spreadTicks ticks, never fewer than minimum.
 */
package com.fenvonex.saturn.util.dispatcher;

public record TickExecutionLimit(boolean enabled, int minimum, int spreadTicks) {
    public TickExecutionLimit {
        if (minimum <= 0 || spreadTicks < 0)
            throw new IllegalArgumentException("An execution limit needs a positive minimum and a non-negative spread");
    }

    public static TickExecutionLimit unlimited() {
        // The minimum only has to pass validation, since maximum returns Integer.MAX_VALUE
        // whenever the limit is disabled.
        return new TickExecutionLimit(false, Integer.MAX_VALUE, 0);
    }

    public static TickExecutionLimit fixed(int maximum) {
        return new TickExecutionLimit(true, maximum, 0);
    }

    public static TickExecutionLimit adaptive(int minimum, int spreadTicks) {
        // Spread 0 means fixed, so an adaptive limit needs a positive spread to differ from it.
        if (spreadTicks <= 0) throw new IllegalArgumentException("An adaptive limit needs a positive spread");
        return new TickExecutionLimit(true, minimum, spreadTicks);
    }

    public TickExecutionLimit withEnabled(boolean enabled) {
        return new TickExecutionLimit(enabled, this.minimum, this.spreadTicks);
    }

    public int maximum(int scheduledTasks) {
        if (scheduledTasks < 0) throw new IllegalArgumentException("Task count cannot be negative");
        if (!this.enabled) return Integer.MAX_VALUE;
        if (this.spreadTicks == 0) return this.minimum;

        // Ceiling division spreads all scheduled tasks over spreadTicks ticks
        int shared = scheduledTasks / this.spreadTicks + (scheduledTasks % this.spreadTicks == 0 ? 0 : 1);
        return Math.max(this.minimum, shared);
    }
}
