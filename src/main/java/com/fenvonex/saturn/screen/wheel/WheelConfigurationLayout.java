/*
 * Computes pixel positions for the configuration screen from its size. Options form a grid between
 * top and bottom that scrolls vertically, and twelve slots below it wrap to the same column count.
 * The hit-test methods turn a mouse position back into an index, or -1 for gaps and points outside
 * the grid.
 */
package com.fenvonex.saturn.screen.wheel;

/**
 * Lays out separate 22 px icon cells on a 24 px pitch. The common layout keeps the live-slot bar at a 36 px stride; the compact layout
 * shortens that stride and the area above it without changing icon size.
 */
public record WheelConfigurationLayout(int columns, int left, int top, int bottom, int slotY, int slotStep, boolean compact) {
    public static final int CELL = 22;
    public static final int STEP = 24;

    public static WheelConfigurationLayout of(int width, int height) {
        // Columns fit the width minus one pitch, clamped to 1..12: width 200 gives 176 / 24 = 7
        // columns and ceil(12 / 7) = 2 slot rows.
        int capacity = Math.clamp((width - STEP) / STEP, 1, 12);
        int slotRows = (12 + capacity - 1) / capacity;
        // The layout is compact when the height is below 108 px plus 36 px per slot row, for
        // example under 180 px for two rows.
        boolean compact = height < 108 + slotRows * 36;
        int slotStep = compact ? STEP : 36;
        // Example with height 240 and two non-compact rows: 240 - 6 - 22 - 28 - 36 - 12 = 136, so
        // bottom is 122 and top is min(44, 100) = 44.
        int slotY = height - 6 - CELL - 28 - (slotRows - 1) * slotStep - (compact ? 0 : 12);
        int bottom = slotY - 14;
        int top = Math.min(compact ? 28 : 44, Math.max(0, bottom - 22));
        // The +2 centres the visible span, because the last cell uses only 22 of its 24 px pitch:
        // width 200 with 7 columns gives left (200 - 168 + 2) / 2 = 17. bottom is never below top.
        return new WheelConfigurationLayout(capacity, (width - capacity * STEP + 2) / 2, top, Math.max(top, bottom), slotY, slotStep, compact);
    }

    public int x(int index) {
        return this.left + index % this.columns * STEP;
    }

    public int slotY(int index) {
        return this.slotY + index / this.columns * this.slotStep;
    }

    /**
     * Content height is rows times 24 minus the trailing 2 px gap; the scroll limit is the excess
     * over the visible area, and never negative.
     */
    public int maximumScroll(int options) {
        return Math.max(0, (options + this.columns - 1) / this.columns * STEP - 2 - (this.bottom - this.top));
    }

    public int optionAt(double x, double y, int scroll, int options) {
        if (y < this.top || y >= this.bottom) return -1;
        return indexAt(x, y + scroll, this.top, STEP, options);
    }

    public int slotAt(double x, double y) {
        return indexAt(x, y, this.slotY, this.slotStep, 12);
    }

    private int indexAt(double x, double y, int originY, int rowStep, int count) {
        double dx = x - this.left;
        double dy = y - originY;
        // Points in the 2 px gaps between cells, left of or above the origin, or right of the last
        // column return -1.
        if (dx < 0.0 || dy < 0.0 || dx >= this.columns * STEP || dx % STEP >= CELL || dy % rowStep >= CELL) return -1;
        int index = (int) (dy / rowStep) * this.columns + (int) (dx / STEP);
        // Indexes past count, such as empty cells in a partly filled last row, return -1.
        return index < count ? index : -1;
    }
}
