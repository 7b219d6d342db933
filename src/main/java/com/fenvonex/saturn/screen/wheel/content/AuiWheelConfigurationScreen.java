/*
 * Drives an AUI document for editing the wheel. bind looks up the page's named elements and builds
 * twelve assigned-slot cells. Each render pass then copies positions, labels and flags from a
 * WheelConfigurationState into those elements before the base class draws them. Pool cells are
 * created as needed and reused, so only rows inside the scroll band carry content. Mouse input
 * goes to the same state, which handles selection, dragging and scrolling, and the draft is saved
 * when the screen is removed.
 */
package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.data.IconReference;
import com.fenvonex.saturn.registry.SaturnKeyMappings;
import com.fenvonex.saturn.render.IconRenderer;
import com.fenvonex.saturn.screen.wheel.WheelAuiIcon;
import com.fenvonex.saturn.screen.wheel.WheelAuiScreen;
import com.fenvonex.saturn.screen.wheel.WheelConfigurationLayout;
import com.sighs.apricityui.element.Item;
import com.sighs.apricityui.element.Texture;
import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * AUI view of the wheel configuration: a scrolling 24 px pool grid and 22 px assigned slots.
 */
public final class AuiWheelConfigurationScreen extends WheelAuiScreen {
    private static final int CELL = WheelConfigurationLayout.CELL;
    private static final int STEP = WheelConfigurationLayout.STEP;
    /**
     * Built from whichever player is current when the screen object is constructed, not when it
     * opens.
     */
    private final WheelConfigurationState state = new WheelConfigurationState(Minecraft.getInstance().player);
    private final List<Cell> poolCells = new ArrayList<>();
    private final List<AssignedCell> slots = new ArrayList<>();
    /**
     * Assigned in bind; they stay null until the document has been bound.
     */
    private Element pool, title, hint, empty, track, thumb, done;

    public AuiWheelConfigurationScreen() {
        super("wheel_config", "screen.saturn.wheel_configuration");
    }

    @Override
    protected void init() {
        super.init();
        // init runs again after a window resize, so the layout is rebuilt from the new width and
        // height after the base setup.
        state.resize(this.width, this.height);
    }

    @Override
    protected void bind(Document document) {
        pool = require(document, "pool");
        title = require(document, "title");
        hint = require(document, "hint");
        empty = require(document, "empty");
        track = require(document, "track");
        thumb = require(document, "thumb");
        done = require(document, "done");
        Element assigned = require(document, "slots");
        // Both lists are cleared so that binding again does not keep cells from the earlier pass.
        poolCells.clear();
        slots.clear();
        // Slot cells are created once per bind, each labelled 1 to 12 with an empty key label
        // filled in while rendering.
        for (int slot = 0; slot < 12; slot++) {
            Cell cell = new Cell(document, assigned);
            text(cell.append(document, "number"), Integer.toString(slot + 1));
            slots.add(new AssignedCell(cell, cell.append(document, "key")));
        }
        // Closing leads to removed(), which saves the draft.
        done.addEventListener("click", event -> this.onClose());
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Before the page is ready, nothing is written to the bound elements and only the base
        // class draws.
        if (!this.pageReady()) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            return;
        }
        WheelConfigurationLayout layout = this.state.layout();
        text(this.title, this.getTitle().getString());
        text(this.hint, IconRenderer.fit(this.font,
                Component.translatable("wheel.saturn.configuration_hint").getString(), this.width - 16));
        flag(this.hint, "hidden", layout.compact());
        // The empty-pool message is shown only when there are no options to place.
        flag(this.empty, "hidden", !this.state.options().isEmpty());
        pixels(this.empty, "top", layout.top() + 6);
        // Centres the 80 px-wide done element: with a width of 400 its left edge is 160.
        pixels(this.done, "left", this.width / 2 - 40);
        pixels(this.done, "top", this.height - 26);
        this.writePool(this.getLinkedDocument());
        for (int slot = 0; slot < 12; slot++) {
            var assigned = this.slots.get(slot);
            this.showCell(assigned.cell(), this.state.entry(slot), layout.x(slot), layout.slotY(slot),
                    false, this.state.stale(slot));
            KeyMapping key = SaturnKeyMappings.WHEEL_SLOTS.get(slot).get();
            // The key name is left blank in compact layouts or when the slot key is unbound;
            // otherwise it is trimmed to one cell's width.
            text(assigned.key(), layout.compact() || key.isUnbound() ? "" :
                    IconRenderer.fit(this.font, key.getTranslatedKeyMessage().getString(), CELL));
        }
        // Elements are updated first so this frame draws them; the tooltip is queued afterwards.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        List<Component> lines = this.state.tooltip(this.minecraft.player, mouseX, mouseY);
        if (!lines.isEmpty()) {
            graphics.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
        }
    }

    private void writePool(Document document) {
        var layout = this.state.layout();
        int columns = layout.columns();
        int band = layout.bottom() - layout.top();
        pixels(this.pool, "left", layout.left());
        pixels(this.pool, "top", layout.top());
        pixels(this.pool, "width", columns * STEP);
        pixels(this.pool, "height", band);
        // Finds the first and last visible rows from the scroll offset. Example with, say, STEP
        // 26, 5 columns, scroll 30 and band 100: first = (30/26)*5 = 5, end = ((30+100+25)/26)*5 =
        // 25, so rows 1 to 4 and twenty cells are visible when at least 25 options exist.
        int first = (this.state.scroll() / STEP) * columns;
        int end = Math.min(this.state.options().size(), ((this.state.scroll() + band + STEP - 1) / STEP) * columns);
        int visible = Math.max(0, end - first);
        while (this.poolCells.size() < visible) this.poolCells.add(new Cell(document, this.pool));
        for (int index = 0; index < this.poolCells.size(); index++) {
            Cell cell = this.poolCells.get(index);
            flag(cell.root, "hidden", index >= visible);
            if (index < visible) {
                int absolute = first + index;
                // Positions are relative to the pool element, whose own left and top are set to
                // the layout origin above.
                this.showCell(cell, this.state.options().get(absolute), (absolute % columns) * STEP,
                        (absolute / columns) * STEP - this.state.scroll(),
                        this.state.selected(absolute), false);
            }
        }
        // The track is hidden when nothing can scroll; its thumb is positioned relative to the
        // track top.
        flag(this.track, "hidden", this.state.maximumScroll() == 0);
        if (this.state.maximumScroll() > 0) {
            pixels(this.track, "left", this.state.scrollbarX());
            pixels(this.track, "top", layout.top());
            pixels(this.track, "height", band);
            pixels(this.thumb, "top", this.state.thumbOffset());
            pixels(this.thumb, "height", this.state.thumbHeight());
        }
    }

    private void showCell(Cell cell, @Nullable WheelMenuEntry entry, int x, int y,
                          boolean selected, boolean stale) {
        pixels(cell.root, "left", x);
        pixels(cell.root, "top", y);
        flag(cell.root, "selected", selected);
        flag(cell.root, "stale", stale);
        // Label rule: a stale slot shows "?", an entry without an icon shows its title trimmed to
        // CELL - 2, and anything else shows no text.
        IconReference icon = entry == null ? null : entry.icon().orElse(null);
        cell.icon.show(icon, stale ? "?" : entry != null && icon == null ?
                IconRenderer.fit(this.font, entry.title().getString(), CELL - 2) : "");
        // Empty cells hide the accent bar, and its colour is set only when an entry exists.
        flag(cell.accent, "hidden", entry == null);
        if (entry != null) style(cell.accent, "background-color", color(entry.accentColor()));
    }

    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
        // The state sees the click first, and only once the page is ready; otherwise the base
        // class handles it.
        return (this.pageReady() && this.state.click(event)) || super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(@NonNull MouseButtonEvent event, double dx, double dy) {
        // Drags reach the state using only the vertical position, whether or not the page is
        // ready.
        return this.state.drag(event.y()) || super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(@NonNull MouseButtonEvent event) {
        // Drag state is cleared on every release, whatever the button, before the base class runs.
        this.state.release();
        return super.mouseReleased(event);
    }

    /**
     * Scrolling never reaches the base class: false before the page is ready, else whatever the
     * state reports.
     */
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        return this.pageReady() && this.state.scroll(y, dy);
    }

    public void extractBackground(@NonNull GuiGraphicsExtractor graphics, int x, int y, float partialTick) {
        this.extractTransparentBackground(graphics);
    }

    @Override
    public void removed() {
        super.removed();
        // Saves after the base teardown, so the draft is written whenever this screen leaves.
        this.state.save(this.minecraft);
    }

    /**
     * Pairs a slot's cell with its key-name element.
     */
    private record AssignedCell(Cell cell, Element key) {
    }

    /**
     * Element tree for one grid cell: a cell div holding hidden item and texture icons and a name
     * div, all driven by WheelAuiIcon, plus a hidden accent bar.
     */
    private static final class Cell {
        private final Element root;
        private final Element accent;
        private final WheelAuiIcon icon;

        private Cell(Document document, Element parent) {
            this.root = document.createElement("div");
            this.root.setClassName("cell");
            Item item = new Item(document);
            item.setClassName("icon hidden");
            item.setAttribute("interactive", "none");
            this.root.appendChild(item);
            Texture texture = new Texture(document);
            texture.setClassName("icon hidden");
            this.root.appendChild(texture);
            this.icon = new WheelAuiIcon(item, texture, this.append(document, "name"));
            this.accent = this.append(document, "accent hidden");
            // The root is attached to its parent only after all of its children are built.
            parent.appendChild(this.root);
        }

        private Element append(Document document, String className) {
            Element child = document.createElement("div");
            child.setClassName(className);
            // The return value of appendChild is handed back to callers as the new child element.
            return this.root.appendChild(child);
        }
    }
}
