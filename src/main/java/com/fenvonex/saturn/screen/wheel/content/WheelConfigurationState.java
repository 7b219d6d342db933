package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.runtime.wheel.WheelLayout;
import com.fenvonex.saturn.runtime.wheel.WheelSlot;
import com.fenvonex.saturn.runtime.wheel.WheelSourceTypes;
import com.fenvonex.saturn.screen.wheel.WheelConfigurationLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/**
 * The session state of the wheel configurator: the draft being built, the selected
 * option, and the options grid with its vertical scroll.
 */
final class WheelConfigurationState {
    /**
     * The index space for the selected option and for the option hit test; the options are fixed
     * for the whole session.
     */
    private final List<WheelMenuEntry> options;

    /**
     * Every entry that could fill a slot, keyed by slot: the configured entries,
     * overridden by the editable options. A slot holding an entry of neither list
     * is stale and is rendered as such.
     */
    private final Map<WheelSlot, WheelMenuEntry> available = new HashMap<>();
    private WheelLayout draft;

    /**
     * Rebuilt on every resize.
     */
    private WheelConfigurationLayout layout;
    /**
     * An index into options, or -1 when nothing is selected.
     */
    private int selected = -1;
    private int scroll;
    private boolean dragging;
    /**
     * Latches on the first save so the draft is uploaded only once and no further
     * edits are accepted.
     */
    private boolean saved;

    WheelConfigurationState(@Nullable Player player) {
        this.options = WheelContent.options(player);
        this.draft = WheelContent.layoutFor(player);
        // Configured entries hold null for slots that match nothing, so those slots are skipped.
        for (var entry : WheelContent.entries(player, WheelSourceTypes.CONFIGURED))
            if (entry != null) this.available.put(WheelSlot.of(entry.kind(), entry.id()), entry);
        // This is put after the configured entries, so an option replaces a configured entry with
        // the same slot.
        for (var entry : this.options) this.available.put(WheelSlot.of(entry.kind(), entry.id()), entry);
    }

    /**
     * Lays the configurator out for the current framebuffer. Re-clamps the scroll —
     * a resize can shrink the visible rows under a position that was valid a frame
     * earlier — and drops any drag.
     */
    void resize(int width, int height) {
        this.layout = WheelConfigurationLayout.of(width, height);
        clampScroll();
        this.dragging = false;
    }

    WheelConfigurationLayout layout() {
        return this.layout;
    }

    List<WheelMenuEntry> options() {
        return this.options;
    }

    boolean selected(int index) {
        return this.selected == index;
    }

    /** The entry a slot still holds, or null when it is empty or stale. */
    @Nullable
    WheelMenuEntry entry(int slot) {
        return this.available.get(this.draft.slot(slot));
    }

    /** Whether a slot names an entry that is not available. */
    boolean stale(int slot) {
        return !this.draft.slot(slot).isEmpty() && entry(slot) == null;
    }

    int scroll() {
        return this.scroll;
    }

    /**
     * The x position of the scrollbar, just right of the options grid.
     */
    int scrollbarX() {
        // Each option cell is 24 pixels wide, and the bar starts 2 pixels past the last column.
        return this.layout.left() + this.layout.columns() * WheelConfigurationLayout.STEP + 2;
    }

    int thumbHeight() {
        int band = this.layout.bottom() - this.layout.top();
        // The thumb is band squared over the total content height, limited to between 10 and the
        // band. For example, a band of 100 and a maximum scroll of 300 give 10000 / 400 = 25.
        return Math.min(band, Math.max(10, band * band / Math.max(1, maximumScroll() + band)));
    }

    int thumbOffset() {
        int band = this.layout.bottom() - this.layout.top();
        // The max(1) prevents a division by zero when nothing scrolls; the scroll is clamped to 0
        // then, so the offset is 0.
        return (band - thumbHeight()) * this.scroll / Math.max(1, maximumScroll());
    }

    int maximumScroll() {
        return this.layout.maximumScroll(this.options.size());
    }

    private void clampScroll() {
        this.scroll = Mth.clamp(this.scroll, 0, maximumScroll());
    }

    /**
     * Routes a click and reports whether it did anything: a left press on the
     * scrollbar starts a drag, a left click on an option toggles its selection,
     * and a click on a slot places the selected option (left) or clears it (right).
     */
    boolean click(MouseButtonEvent event) {
        if (this.saved) return false;
        int barX = scrollbarX();
        // The hit area runs from one pixel left of the bar to three pixels right of it, and it
        // only exists while there is something to scroll.
        if (event.button() == 0 && maximumScroll() > 0
                && event.x() >= barX - 1 && event.x() < barX + 4
                && event.y() >= this.layout.top() && event.y() < this.layout.bottom()) {
            this.dragging = true;
            return drag(event.y());
        }
        int option = this.layout.optionAt(event.x(), event.y(), this.scroll, this.options.size());
        if (option >= 0 && event.button() == 0) {
            // Clicking the selected option again deselects it.
            this.selected = this.selected == option ? -1 : option;
            return true;
        }
        int slot = this.layout.slotAt(event.x(), event.y());
        if (slot >= 0 && event.button() <= 1) {
            // A right click, or a left click with no selection, empties the slot.
            var entry = this.selected < 0 || event.button() == 1
                    ? null : this.options.get(this.selected);
            this.draft = this.draft.with(slot, entry == null ? WheelSlot.EMPTY : WheelSlot.of(entry.kind(), entry.id()));
            return true;
        }
        return false;
    }

    /**
     * Moves the thumb pixel-faithfully: the travel the thumb has under the cursor
     * is mapped onto the scroll range, so the bar tracks the pointer.
     */
    boolean drag(double y) {
        if (!this.dragging) return false;
        int thumb = thumbHeight();
        int travel = this.layout.bottom() - this.layout.top() - thumb;
        // This centres the thumb on the cursor. For example, with a band of 100, a thumb of 25
        // (travel 75) and a maximum of 300, a cursor 50 pixels down gives (50 - 12.5) * 300 / 75 =
        // 150.
        this.scroll = (int) Math.round((y - this.layout.top() - thumb / 2.0) * maximumScroll() / Math.max(1, travel));
        clampScroll();
        return true;
    }

    void release() {
        this.dragging = false;
    }

    boolean scroll(double y, double delta) {
        if (y < this.layout.top() || y >= this.layout.bottom() || delta == 0) return false;
        // One wheel notch moves two rows of 24 pixels, so a delta of 1 scrolls up by 48.
        this.scroll -= (int) Math.round(delta * WheelConfigurationLayout.STEP * 2);
        clampScroll();
        return true;
    }

    List<Component> tooltip(@Nullable Player player, int mouseX, int mouseY) {
        int slot = this.layout.slotAt(mouseX, mouseY);
        if (slot >= 0) {
            var entry = entry(slot);
            if (entry != null) return entry.tooltip(player);
            var stored = this.draft.slot(slot);
            // A stale slot can only be explained by naming the id it still holds.
            return stored.isEmpty() ? List.of() : List.of(Component.translatable("wheel.saturn.tooltip.stale", stored.id().toString()));
        }
        int option = this.layout.optionAt(mouseX, mouseY, this.scroll, this.options.size());
        return option < 0 ? List.of() : this.options.get(option).tooltip(player);
    }

    /**
     * Uploads the draft once, when a player and a connection exist, and latches
     * so later clicks and saves are ignored.
     */
    void save(Minecraft minecraft) {
        if (this.saved || minecraft.player == null || minecraft.getConnection() == null) return;
        // The latch is set before the upload, so a second save on the same screen never sends
        // twice.
        this.saved = true;
        WheelContent.save(this.draft);
    }
}
