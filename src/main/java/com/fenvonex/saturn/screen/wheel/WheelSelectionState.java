/*
 * Client-wide wheel state, held in statics and shared by the controller, the HUD panel and the
 * screens: the built pages, the page index and the armed number. refresh must run before selection
 * so the pages match the current player, and the controller calls it every tick.
 */
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.runtime.wheel.WheelSelection;
import com.fenvonex.saturn.runtime.wheel.WheelSourceTypes;
import com.fenvonex.saturn.screen.wheel.content.WheelContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/**
 * The client's wheel: its pages, the page shown and the armed selection, numbered page * 12 +
 * sector (-1 for none).
 */
public final class WheelSelectionState {
    /**
     * Replaced as a whole by refresh, never changed in place.
     */
    private static List<WheelPage> pages = List.of();
    private static int page;
    /**
     * -1 means unarmed. A non-negative value is checked against the pages only when it is looked
     * up.
     */
    private static int number = -1;

    private WheelSelectionState() {
    }

    public static int number() {
        return number;
    }

    public static void restore(int number) {
        WheelSelectionState.number = number;
    }

    public static List<WheelPage> pages() {
        return pages;
    }

    public static int page() {
        return page;
    }

    public static WheelSource pageSource() {
        // With no pages built, falls back to WheelSourceTypes.first().
        return page < pages.size() ? pages.get(page).source() : WheelSourceTypes.first();
    }

    /**
     * One page per registered source, empty ones too, so a number names the same source's sector in
     * every session.
     */
    static void refresh(@Nullable Player player) {
        List<WheelPage> built = new ArrayList<>();
        if (player != null)
            for (WheelSource source : WheelSourceTypes.pages()) {
                List<@Nullable WheelMenuEntry> entries = WheelContent.entries(player, source);
                // A page never holds more than twelve entries. A configured source shows all
                // twelve sectors, empty ones included; any other source shows only as many entries
                // as it has.
                int shown = Math.min(entries.size(), 12);
                built.add(new WheelPage(source, entries.subList(0, shown), source.configured() ? 12 : shown));
            }
        pages = built;
        // Keeps the page index in range when the page count shrinks; with no pages it becomes 0.
        page = Math.clamp(page, 0, Math.max(0, built.size() - 1));
    }

    /** Past either end the page wraps round or stays, as asked. */
    static void step(int delta, boolean wrap) {
        if (pages.isEmpty()) return;
        // Example with four pages at page 3: step 1 wraps to 0 with wrap, or stays at 3 without
        // it.
        page = wrap ? Math.floorMod(page + delta, pages.size()) : Math.clamp(page + delta, 0, pages.size() - 1);
    }

    /** The selection a number names, or null when that sector shows no entry. */
    static @Nullable WheelSelection selection(int number, WheelSelection.Method method) {
        if (number < 0) return null;
        // A page out of range yields an all-null sector list, so the lookup returns null instead
        // of failing. pages.get is reached only for a page that exists. Number 29 means page 2,
        // sector 5.
        WheelMenuEntry entry = WheelMenuContent.sectors(pages, number / 12).get(number % 12);
        return entry == null ? null : new WheelSelection(pages.get(number / 12).source(), number, entry, method);
    }
}
