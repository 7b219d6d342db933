package com.fenvonex.saturn.screen.wheel;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Formats stored tick counts as seconds with one decimal place. */
public final class WheelDuration {
    private static final double TICKS_PER_SECOND = 20.0;

    private WheelDuration() {
    }

    public static Component seconds(double ticks) {
        // Non-finite input prints 0.0; 50 ticks prints "2.5".
        double seconds = Double.isFinite(ticks) ? ticks / TICKS_PER_SECOND : 0.0;
        // Pin the number format: the system locale could print "2,5".
        return Component.translatable("wheel.saturn.tooltip.seconds", Component.literal(String.format(Locale.ROOT, "%.1f", seconds)));
    }
}
