package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;

import java.util.List;

import org.jspecify.annotations.Nullable;

/** One page of a wheel set: entries bound to one source. */
public record WheelPage(WheelSource source, List<@Nullable WheelMenuEntry> sectors, int shown) {
    /**
     * The count the gameplay HUD may draw: 0 when the source reports
     * {@code configured()} but the given flag is false, otherwise {@link #shown}.
     */
    public int hudShown(boolean configured) {
        // Returns 0 only when the source reports being configured and the caller passes false.
        return this.source.configured() && !configured ? 0 : this.shown;
    }
}
