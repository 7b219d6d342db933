/*
 * Draws a radial selection overlay. init precomputes one-pixel-high runs for each sector of a
 * ring. Each frame it fills those runs by sector state, then draws icons with cooldown and
 * usability overlays, the pointed entry's title and tooltip, and key hints. Pointer tracking,
 * clicking to use and scrolling to change page are handed to WheelMenuController, and page data is
 * read from WheelSelectionState. The screen does not pause the game, draws no backdrop, and
 * reports its removal to the controller.
 */
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.registry.SaturnKeyMappings;
import com.fenvonex.saturn.render.IconRenderer;
import com.fenvonex.saturn.runtime.wheel.WheelSelection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jspecify.annotations.NonNull;

/** The Saturn wheel's radial overlay. */
public final class WheelMenuScreen extends Screen {
    /**
     * A horizontal run one pixel high and width pixels long, with x and y offsets from the ring
     * centre, that belongs to one sector.
     */
    private record Span(int x, int y, int width, int sector) {
    }

    private final List<Span> spans = new ArrayList<>();
    /**
     * Set in init and read on every frame, so rendering depends on init having run first.
     */
    private WheelGeometry.Ring ring;

    public WheelMenuScreen() {
        super(Component.translatable("screen.saturn.wheel"));
    }

    @Override
    protected void init() {
        // Precompute one-pixel-high horizontal runs per sector so rendering is a handful of fills.
        this.ring = WheelGeometry.ring(this.width, this.height, 1.0D);
        this.spans.clear();
        int radius = (int) Math.ceil(this.ring.outerRadius());
        for (int y = -radius; y <= radius; y++) {
            int start = -radius;
            int last = -1;
            // The extra column at radius + 1 always yields -1, which closes any run still open at
            // the end of the row.
            for (int x = -radius; x <= radius + 1; x++) {
                // The +0.5 offsets sample each pixel at its centre rather than its corner.
                double r = Math.hypot(x + 0.5D, y + 0.5D);
                double angle = Math.toDegrees(Math.atan2(y + 0.5D, x + 0.5D));
                int sector = WheelGeometry.sectorAt(angle);
                // IEEEremainder wraps the difference into -180..180, so an angle of 179 against a
                // centre of -179 gives a delta of 2 instead of 358.
                double delta = Math.abs(Math.IEEEremainder(angle - WheelGeometry.sectorCentre(sector), 360.0D));
                // A pixel counts only inside the ring and within 14.3 degrees of its sector
                // centre; pixels beyond that angle become gaps between sectors.
                int current = x <= radius && r >= this.ring.innerRadius() && r <= this.ring.outerRadius() && delta < 14.3D ? sector : -1;
                if (current != last) {
                    // A run is stored only when the sector changes, and runs of -1 (outside any
                    // sector) are dropped.
                    if (last >= 0) this.spans.add(new Span(start, y, x - start, last));
                    start = x;
                    last = current;
                }
            }
        }
    }

    /** The sector under the pointer, as tracked by the controller. */
    public int pointedSector() {
        return WheelMenuController.pointedSector();
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int pointed = this.pointedSector();
        List<WheelMenuEntry> entries = WheelMenuContent.sectors(WheelSelectionState.pages(), WheelSelectionState.page());
        // With no pages, shown is 0, so the span loop draws nothing.
        int shown = WheelSelectionState.pages().isEmpty() ? 0 : WheelSelectionState.pages().get(WheelSelectionState.page()).shown();
        for (Span span : this.spans) {
            if (span.sector >= shown) continue;
            // Empty sectors, the pointed sector and other filled sectors each get their own fill
            // colour.
            int color = entries.get(span.sector) == null
                    ? 0x90202530
                    : span.sector == pointed
                    ? 0xE05C5032
                    : 0xC028303E;
            graphics.fill(this.ring.centreX() + span.x, this.ring.centreY() + span.y, this.ring.centreX() + span.x + span.width, this.ring.centreY() + span.y + 1, color);
        }
        for (int i = 0; i < entries.size(); i++) {
            WheelMenuEntry entry = entries.get(i);
            if (entry == null) continue;
            // Subtracting 11, half of the 22-pixel icon, centres the icon on the sector's point at
            // the icon radius.
            int x = (int) Math.round(this.ring.x(WheelGeometry.sectorCentre(i), this.ring.iconRadius())) - 11;
            int y = (int) Math.round(this.ring.y(WheelGeometry.sectorCentre(i), this.ring.iconRadius())) - 11;
            IconRenderer.renderOrName(graphics, this.font, entry.icon(), entry.title(), x, y, 22);
            graphics.fill(x + 2, y + 20, x + 20, y + 22, entry.accentColor());
            long remaining = entry.cooldownTicks(this.minecraft.player);
            if (remaining > 0L) {
                long length = entry.cooldownLength(this.minecraft.player);
                // A non-positive length counts as a full cooldown. For remaining 10, length 40 and
                // partialTick 0.5, the fraction is 9.5 / 40 = 0.2375; the top offset is floor(16 *
                // 0.7625) = 12, so 4 of the 16 rows are shaded.
                float fraction = length <= 0L ? 1.0F : Mth.clamp((remaining - partialTick) / length, 0.0F, 1.0F);
                graphics.fill(x + 3, y + 3 + Mth.floor(16.0F * (1.0F - fraction)), x + 19, y + 19, 0x80FFFFFF);
            } else if (!entry.usable(this.minecraft.player)) {
                graphics.fill(x + 2, y + 2, x + 20, y + 20, 0x903A2A20);
            }
        }
        WheelMenuEntry entry = entries.get(pointed);
        if (entry != null) {
            // Width is capped at 1.8 times the inner radius so the title fits inside the ring's
            // hole.
            IconRenderer.renderName(graphics, this.font, entry.title(), this.width / 2, this.height / 2 - 7, (int) (this.ring.innerRadius() * 1.8D));
            List<Component> lines = entry.tooltip(this.minecraft.player);
            if (!lines.isEmpty()) graphics.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
        }
        Component use = Component.translatable("wheel.saturn.use_hint", SaturnKeyMappings.WHEEL_USE.get().getTranslatedKeyMessage());
        IconRenderer.renderName(graphics, this.font, use, this.width / 2, this.height / 2 + 9, (int) (this.ring.innerRadius() * 1.8D));
        Component page = Component.translatable("wheel.saturn.page_hint",
                WheelSelectionState.page() + 1, WheelSelectionState.pages().size(), WheelSelectionState.pageSource().displayName(),
                SaturnKeyMappings.WHEEL_PREVIOUS.get().getTranslatedKeyMessage(),
                SaturnKeyMappings.WHEEL_NEXT.get().getTranslatedKeyMessage());
        // Placed 12 pixels below the ring's outer edge, with the width limited to the screen minus
        // 12.
        IconRenderer.renderName(graphics, this.font, page, this.width / 2, this.height / 2 + (int) this.ring.outerRadius() + 12, this.width - 12);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only button 0 is handled; any other button stays unconsumed.
        if (event.button() != 0) return false;
        WheelMenuController.usePointed(WheelSelection.Method.CLICK);
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        if (!WheelMenuController.scrollTurnsPages() || dy == 0.0D) return false;
        // Scrolling up (positive dy) moves to the previous page, and scrolling down moves to the
        // next.
        WheelMenuController.stepPage(dy > 0.0D ? -1 : 1);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }

    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Left empty: no backdrop is drawn behind the wheel.
    }

    @Override
    public void removed() {
        WheelMenuController.screenRemoved(this);
    }
}
