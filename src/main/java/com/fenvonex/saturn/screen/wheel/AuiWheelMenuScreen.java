/*
 * Drives the wheel menu page. Each frame it reads the pages, the page index and the pointed
 * sector. It then pushes sector visibility, icons, accent colours, cooldown sheets, the centre
 * title and note, and the page hint into the bound elements before the base screen draws them.
 * bind must succeed through pageReady before any of this runs, because it fills cells and the
 * element fields. Clicks use the pointed sector, and scrolling can step pages through
 * WheelMenuController.
 */
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.data.IconReference;
import com.fenvonex.saturn.registry.SaturnKeyMappings;
import com.fenvonex.saturn.render.IconRenderer;
import com.fenvonex.saturn.runtime.wheel.WheelSelection;
import com.sighs.apricityui.element.Item;
import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Twelve sectors are bound to wedges made of twelve polygon points and to icon boxes placed at their sector centres. Binding happens again
 * when the page document changes; ordinary updates for cooldown and the centre refresh only the affected inline-style and text properties.
 */
final class AuiWheelMenuScreen extends WheelAuiScreen {
    /** Size of the unscaled ring box in CSS px; the viewport scale is applied to the ring afterwards. */
    private static final int RING_BOX = 208;
    /** Number of straight segments approximating each arc of a sector. */
    private static final int ARC_SEGMENTS = 5;
    /** Angular gap in degrees left on each side of a sector. */
    private static final double SECTOR_GAP = 0.6;
    /** Size of each sector's icon box in CSS px. */
    private static final int CONTENT_WIDTH = 40;
    /**
     * Icon box height in CSS px; half of it, 10, is subtracted from the icon-radius point so the
     * box is centred vertically.
     */
    private static final int CONTENT_HEIGHT = 20;
    /** One fixed geometry instance is shared by every sector of this screen. */
    private static final WheelGeometry.Ring GEOMETRY = WheelGeometry.ring(RING_BOX, RING_BOX, 1.0);

    /**
     * Elements of one sector: the clip-path wedge root, its icon, the cooldown sheet and the
     * accent element.
     */
    private record Sector(
            Element root,
            WheelAuiIcon icon,
            Element sheet,
            Element accent) {
    }

    /**
     * bind fills this in slot order 0 to 11, so index i matches sector i and entries.get(i).
     */
    private final List<Sector> cells = new ArrayList<>(12);
    private Element ring;
    private Element sectors;
    private Element centre;
    private Element title;
    private Element note;
    private Element page;
    /**
     * Page index whose turn class is currently applied; bind sets it to -1, so the first rendered
     * frame after binding always flips the turn classes.
     */
    private int shownPage = -1;
    /**
     * Alternates between the turn-a and turn-b classes on each page change.
     */
    private boolean turn;

    AuiWheelMenuScreen() {
        super("wheel", "screen.saturn.wheel");
    }

    /**
     * Caches every element by id and writes the per-slot geometry, which depends only on the slot
     * and the fixed ring. A missing id, or an icon element that is not an Item, throws
     * NoSuchElementException, which pageReady catches and logs. cells is cleared first so that a
     * rebind does not append a second set of twelve.
     */
    @Override
    protected void bind(Document document) {
        this.ring = require(document, "ring");
        this.sectors = require(document, "sectors");
        this.centre = require(document, "centre");
        this.title = require(document, "title");
        this.note = require(document, "note");
        this.page = require(document, "page");
        this.cells.clear();
        this.shownPage = -1;

        for (int slot = 0; slot < 12; slot++) {
            Element root = require(document, "sector-" + slot);
            Element content = require(document, "content-" + slot);
            style(root, "clip-path", sectorPolygon(slot));
            double angle = WheelGeometry.sectorCentre(slot);
            // Centres the 40 by 20 box on the icon-radius point: for an x of 150 the left edge is
            // 150 - 20 = 130.
            pixels(content, "left", (int) Math.round(GEOMETRY.x(angle, GEOMETRY.iconRadius())) - CONTENT_WIDTH / 2);
            pixels(content, "top", (int) Math.round(GEOMETRY.y(angle, GEOMETRY.iconRadius())) - CONTENT_HEIGHT / 2);
            String iconId = "icon-" + slot;
            if (!(require(document, iconId) instanceof Item item))
                throw new NoSuchElementException(iconId + " must be an item element");
            this.cells.add(new Sector(root, new WheelAuiIcon(item, require(document, "texture-" + slot), require(document, "name-" + slot)),
                    require(document, "sheet-" + slot), require(document, "accent-" + slot)));
        }
    }

    /**
     * Builds a CSS polygon of twelve points. Six lie on the outer arc from start + 0.6 to start +
     * 29.4 degrees, in steps of 28.8 / 5 = 5.76 degrees. The other six lie on the inner arc going
     * back, so the wedge outline is traced once without crossing itself.
     */
    private static String sectorPolygon(int slot) {
        double from = WheelGeometry.sectorStart(slot) + SECTOR_GAP;
        double to = WheelGeometry.sectorStart(slot) + 30.0 - SECTOR_GAP;
        List<String> points = new ArrayList<>((ARC_SEGMENTS + 1) * 2);
        for (int i = 0; i <= ARC_SEGMENTS; i++)
            points.add(point(from + (to - from) * i / ARC_SEGMENTS, GEOMETRY.outerRadius()));
        // The radius jump closes the region back to the inner arc, instead of joining the arc ends by a chord.
        for (int i = 0; i <= ARC_SEGMENTS; i++)
            points.add(point(to + (from - to) * i / ARC_SEGMENTS, GEOMETRY.innerRadius()));
        return "polygon(" + String.join(", ", points) + ")";
    }

    /**
     * Rounds a polar point to whole pixels in the ring's unscaled coordinates, formatted as "<x>px
     * <y>px".
     */
    private static String point(double angle, double radius) {
        return Math.round(GEOMETRY.x(angle, radius)) + "px " + Math.round(GEOMETRY.y(angle, radius)) + "px";
    }

    /**
     * While the page is unbound it falls back to base rendering and touches no element. Otherwise
     * it updates the ring scale, the twelve sectors, the centre texts, the turn classes and the
     * page hint in that order. Only then does it let the base screen draw, so each frame shows
     * that frame's state.
     */
    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!this.pageReady()) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            return;
        }
        List<WheelPage> pages = WheelSelectionState.pages();
        int pageIndex = WheelSelectionState.page();
        int pointed = WheelMenuController.pointedSector();
        Player player = this.minecraft.player;
        List<@Nullable WheelMenuEntry> entries = WheelMenuContent.sectors(pages, pageIndex);
        // An out-of-range page index gives 0 shown sectors, so every sector gets the hidden class.
        int shown = pageIndex < 0 || pageIndex >= pages.size() ? 0 : pages.get(pageIndex).shown();
        // The ring's scale for the current screen is clamped to 0.1..1, so the ring shrinks on
        // small screens but never grows beyond its 208 px box.
        double fit = Mth.clamp(WheelGeometry.ring(this.width, this.height, 1.0).scale(), 0.1, 1.0);
        style(this.ring, "transform", "scale(" + fit + ")");
        for (int i = 0; i < this.cells.size(); i++)
            this.showSector(this.cells.get(i), entries.get(i), i < shown, pointed == i, player, partialTick);

        // pointed is used directly as an index into the twelve entries. An empty pointed slot
        // marks the centre empty and leaves the title and note texts as they were.
        WheelMenuEntry entry = entries.get(pointed);
        flag(this.centre, "empty", entry == null);
        if (entry != null) {
            long remaining = entry.cooldownTicks(player);
            // Both centre lines are fitted to 110 px of font width. A positive cooldown shows its
            // remaining time in seconds; otherwise the note shows the use key.
            text(this.title, IconRenderer.fit(this.font, entry.title().getString(), 110));
            text(this.note, IconRenderer.fit(this.font,
                    (remaining > 0L ? Component.translatable("wheel.saturn.cooldown", WheelDuration.seconds(remaining))
                            : Component.translatable("wheel.saturn.use_hint", SaturnKeyMappings.WHEEL_USE.get().getTranslatedKeyMessage())).getString(),
                    110));
        }

        // Change phases when the current page changes. Reassigning the same turn class would restart another turn.
        if (pageIndex != this.shownPage) {
            this.turn = !this.turn;
            flag(this.sectors, "turn-a", this.turn);
            flag(this.sectors, "turn-b", !this.turn);
            this.shownPage = pageIndex;
        }

        // The page number is one-based: index 0 of 3 pages passes 1 and 3, along with the page
        // source name and the previous and next keys.
        String hint = Component.translatable("wheel.saturn.page_hint", pageIndex + 1, pages.size(),
                WheelSelectionState.pageSource().displayName(), SaturnKeyMappings.WHEEL_PREVIOUS.get().getTranslatedKeyMessage(),
                SaturnKeyMappings.WHEEL_NEXT.get().getTranslatedKeyMessage()).getString();
        // Fitted to the screen width minus 24 px.
        text(this.page, IconRenderer.fit(this.font, hint, this.width - 24));
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (entry != null) {
            // The pointed entry's tooltip is queued after the base draw, and only when it has
            // lines.
            List<Component> lines = entry.tooltip(player);
            if (!lines.isEmpty()) graphics.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
        }
    }

    /**
     * A sector beyond the page's shown count only gets the hidden class and keeps its other
     * classes and styles from earlier frames. A visible sector shows its icon, or its title fitted
     * to 36 px when the entry has no icon. It gets the accent colour only when it has an entry.
     */
    private void showSector(Sector cell, @Nullable WheelMenuEntry entry, boolean visible, boolean pointed, @Nullable Player player, float partialTick) {
        flag(cell.root(), "hidden", !visible);
        if (!visible) return;
        flag(cell.root(), "empty", entry == null);
        flag(cell.root(), "selected", entry != null && pointed);
        IconReference icon = entry == null ? null : entry.icon().orElse(null);
        cell.icon().show(icon, entry != null && icon == null ? IconRenderer.fit(this.font, entry.title().getString(), 36) : "");
        flag(cell.accent(), "hidden", entry == null);
        if (entry != null) style(cell.accent(), "background-color", color(entry.accentColor()));

        // The sheet shrinks toward its floor as the cooldown runs out; an unusable entry is covered completely.
        long remaining = entry == null ? 0L : entry.cooldownTicks(player);
        // An entry counts as unusable only when it is not cooling, so the cooling and unusable
        // classes are never set together.
        boolean unusable = entry != null && remaining <= 0L && !entry.usable(player);
        flag(cell.root(), "cooling", remaining > 0L);
        flag(cell.root(), "unusable", unusable);
        if (entry != null && (remaining > 0L || unusable)) {
            long length = entry.cooldownLength(player);
            // Example: 30 ticks remaining of 60 at partialTick 0.5 gives 29.5 / 60 ≈ 0.49. A 16 px
            // icon then gets ceil(16 × 0.49) = 8 rows, left (40 - 16) / 2 = 12 and top 2 + 16 - 8
            // = 10, covering the icon's lower half. An unusable entry, or a non-positive length,
            // uses 1.0 and is covered fully.
            double fraction = remaining > 0L && length > 0L ? Mth.clamp((remaining - partialTick) / length, 0.0F, 1.0F) : 1.0;
            // With no icon the sheet spans the whole 40 by 20 text box; with an icon it covers
            // only the 16 by 16 icon centred in that box.
            int width = icon == null ? CONTENT_WIDTH : 16;
            int height = icon == null ? CONTENT_HEIGHT : 16;
            int rows = (int) Math.ceil(height * fraction);
            pixels(cell.sheet(), "left", (CONTENT_WIDTH - width) / 2);
            pixels(cell.sheet(), "top", (CONTENT_HEIGHT - height) / 2 + height - rows);
            pixels(cell.sheet(), "width", width);
            pixels(cell.sheet(), "height", rows);
        }
    }

    /**
     * Only the left button (0) on a bound page is handled. The method then returns true whatever
     * usePointed does with the sector.
     */
    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0 || !pageReady()) return false;
        // A click uses the currently pointed sector.
        WheelMenuController.usePointed(WheelSelection.Method.CLICK);
        return true;
    }

    /**
     * Acts only when the controller allows scrolling to turn pages. A positive dy steps back one
     * page and a negative dy steps forward one.
     */
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        if (!WheelMenuController.scrollTurnsPages() || dy == 0.0) return false;
        WheelMenuController.stepPage(dy > 0.0 ? -1 : 1);
        return true;
    }

    /**
     * Notifies the controller before the base screen clears its binding.
     */
    @Override
    public void removed() {
        WheelMenuController.screenRemoved(this);
        super.removed();
    }
}
