/*
 * Holds HUD entries on the client in registration order, which is both the drawing order and the
 * order the editor's hit test tries them. After each GUI render, while a local player exists, each
 * visible entry is drawn at the origin its bounds give. The editor screen frames moveable entries
 * and drags them by the integer mouse movement between events. A right click in the editor resets
 * an entry to its defaults.
 */
package com.fenvonex.saturn.screen.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Holds the HUD entries and their moved positions, draws the visible ones after each HUD frame and
 * opens the editor that moves them.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class HudManager {
    private static final List<HudEntry> ENTRIES = new ArrayList<>();

    private HudManager() {
    }

    public static void register(HudEntry entry) {
        // A second registration under the same key replaces the first, so a repeated setup draws
        // nothing twice.
        ENTRIES.removeIf(existing -> existing.layoutKey().equals(entry.layoutKey()));
        // A replacing entry goes to the end of the list rather than taking the old position.
        ENTRIES.add(entry);
    }

    public static List<HudEntry> moveableEntries() {
        // A fresh list on each call, so the editor sees newly registered entries at once.
        return ENTRIES.stream().filter(HudEntry::moveable).toList();
    }

    public static void openEditor() {
        Minecraft.getInstance().setScreen(new Editor());
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        // No HUD is drawn without a local player.
        if (Minecraft.getInstance().player == null) return;
        for (HudEntry entry : ENTRIES) {
            if (!entry.visible()) continue;
            // bounds is recomputed every frame, so moves and window resizes show at once.
            ScreenBounds bounds = entry.bounds();
            entry.render(event.getGuiGraphics(), bounds.x(), bounds.y());
        }
    }

    /**
     * Frames every moveable entry with its name; dragging one moves it, a right click puts it back.
     */
    private static final class Editor extends Screen {
        private @Nullable HudEntry dragged;
        private int lastX;
        private int lastY;

        private Editor() {
            super(Component.translatable("screen.saturn.hud_editor"));
        }

        /** Empty entries still get a small frame, so they can be found and moved. */
        private static ScreenBounds frame(HudEntry entry) {
            ScreenBounds bounds = entry.bounds();
            // Example: a 0 by 0 entry gets an 8 by 8 frame at its origin.
            return new ScreenBounds(bounds.x(), bounds.y(), Math.max(8, bounds.width()), Math.max(8, bounds.height()));
        }

        @Override
        public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            graphics.centeredText(this.font, this.title, this.width / 2, 8, -1);
            for (HudEntry entry : moveableEntries()) {
                ScreenBounds frame = frame(entry);
                // The entry being dragged is outlined in the highlight colour.
                graphics.outline(frame.x(), frame.y(), frame.width(), frame.height(), entry == this.dragged ? 0xFFFFD24A : 0xFFB0B8C8);
                // The name goes under the frame, or over it when the frame sits at the bottom edge.
                int below = frame.y() + frame.height() + 2;
                // Example: with screen height 240, a frame at y 220 with height 12 puts below at
                // 234; with a line height of 9 that reaches 243, past 240, so the name is drawn at
                // 210.
                graphics.text(this.font, entry.displayName(), frame.x(), below + this.font.lineHeight > this.height ? frame.y() - 10 : below, -1);
            }
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
            // When frames overlap, the first moveable entry in registration order whose frame
            // contains the pointer wins.
            HudEntry hit = moveableEntries().stream().filter(entry -> frame(entry).contains(event.x(), event.y())).findFirst().orElse(null);
            if (hit != null && event.button() == 1) hit.resetToDefault();
            // Button 0 starts a drag on the hit entry; any other button, or a click that misses,
            // ends any drag.
            this.dragged = event.button() == 0 ? hit : null;
            this.lastX = (int) event.x();
            this.lastY = (int) event.y();
            // A click on an entry is consumed; a click on empty space goes to the base screen.
            return hit != null || super.mouseClicked(event, doubleClick);
        }

        @Override
        public boolean mouseDragged(@NonNull MouseButtonEvent event, double dx, double dy) {
            if (this.dragged == null) return false;
            // Uses the change since the last stored integer position rather than the fractional dx
            // and dy, so small movements add up across events instead of being truncated away.
            this.dragged.move((int) event.x() - this.lastX, (int) event.y() - this.lastY);
            this.lastX = (int) event.x();
            this.lastY = (int) event.y();
            return true;
        }

        @Override
        public boolean mouseReleased(@NonNull MouseButtonEvent event) {
            this.dragged = null;
            // Returns false, so the release is not consumed.
            return false;
        }

        @Override
        public boolean isPauseScreen() {
            // The game keeps running while the editor is open.
            return false;
        }
    }
}
