/*
 * Base for a HUD element that has a current anchor and offset plus the defaults it was built with.
 * bounds() turns the blocks from renderBlocks into a size and places that box on the GUI-scaled
 * window using the anchor and offset. HudManager draws the entry at that origin; its editor shifts
 * the offset through move and restores the defaults through resetToDefault. Subclasses supply the
 * blocks and the drawing, and can hide an entry or make it unmovable.
 */
package com.fenvonex.saturn.screen.hud;

import com.mojang.blaze3d.platform.Window;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** One HUD element, drawn at its anchor's corner plus an offset that the HUD editor moves. */
public abstract class HudEntry {
    private final String layoutKey;
    private final Component displayName;
    private final Anchor defaultAnchor;
    private final int defaultX;
    private final int defaultY;
    private Anchor anchor;
    private int x;
    private int y;

    protected HudEntry(String layoutKey, Component displayName, Anchor anchor, int x, int y) {
        this.layoutKey = layoutKey;
        this.displayName = displayName;
        // The given position serves as both the default and the starting position.
        this.defaultAnchor = this.anchor = anchor;
        this.defaultX = this.x = x;
        this.defaultY = this.y = y;
    }

    public String layoutKey() {
        return this.layoutKey;
    }

    public Component displayName() {
        return this.displayName;
    }

    public Anchor anchor() {
        return this.anchor;
    }

    /** The boxes the entry draws, relative to its origin. */
    public abstract List<ScreenBounds> renderBlocks();

    public abstract void render(GuiGraphicsExtractor graphics, int x, int y);

    public boolean visible() {
        return true;
    }

    public boolean moveable() {
        return true;
    }

    public void resetToDefault() {
        this.anchor = this.defaultAnchor;
        this.x = this.defaultX;
        this.y = this.defaultY;
    }

    /**
     * Package-private, so entries are moved only from this package; the anchor never changes here.
     */
    void move(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    /** The extent of the blocks on the current screen, at the origin the anchor and offset give. */
    public ScreenBounds bounds() {
        // Starts from 0, so an entry with no blocks is 0 by 0 and a block at a negative offset
        // does not widen it.
        int width = 0;
        int height = 0;
        for (ScreenBounds block : this.renderBlocks()) {
            width = Math.max(width, block.x() + block.width());
            height = Math.max(height, block.y() + block.height());
        }
        Window window = Minecraft.getInstance().getWindow();
        // Example: GUI-scaled width 320, width 40, TOP_RIGHT and x -4 give 276; TOP_LEFT with x 4
        // gives 4. This is recomputed on each call, so right- and bottom-anchored entries follow a
        // window resize.
        return new ScreenBounds((window.getGuiScaledWidth() - width) * this.anchor.right + this.x,
                (window.getGuiScaledHeight() - height) * this.anchor.bottom + this.y, width, height);
    }

    /**
     * The screen corner an entry keeps to; offsets toward the screen's inside are positive from the
     * left and top, negative from the right and bottom.
     */
    public enum Anchor {
        TOP_LEFT(0, 0), TOP_RIGHT(1, 0), BOTTOM_LEFT(0, 1), BOTTOM_RIGHT(1, 1);

        /**
         * 1 when the entry keeps to that edge, otherwise 0; bounds multiplies the free space by
         * it.
         */
        private final int right;
        private final int bottom;

        Anchor(int right, int bottom) {
            this.right = right;
            this.bottom = bottom;
        }

        public String key() {
            // Example: BOTTOM_RIGHT gives "bottom_right".
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
