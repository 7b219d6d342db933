/*
 * Lays out one wheel page as the twelve sector slots the wheel works with, built from WheelPage
 * data.
 */
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jspecify.annotations.Nullable;

public final class WheelMenuContent {
    private WheelMenuContent() {
    }

    /**
     * Always twelve: the page's entries up to its shown count, null for the rest and for a page
     * that does not exist.
     */
    public static List<@Nullable WheelMenuEntry> sectors(List<WheelPage> pages, int page) {
        // The list is fixed at twelve so callers can index any sector 0 to 11. nCopies is copied
        // into an ArrayList so that set works.
        List<@Nullable WheelMenuEntry> sectors = new ArrayList<>(Collections.nCopies(12, null));
        if (page < 0 || page >= pages.size()) return sectors;
        WheelPage shown = pages.get(page);
        // A page fills at most twelve sectors, no more than its shown count, and no more than the
        // entries it has. A shown count above the entry count leaves the extra sectors null.
        for (int i = 0; i < Math.min(12, Math.min(shown.shown(), shown.sectors().size())); i++) sectors.set(i, shown.sectors().get(i));
        return sectors;
    }
}
