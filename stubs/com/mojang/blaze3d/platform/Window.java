// Stand-in for Blaze3D's Window: a fixed size, no real window.
package com.mojang.blaze3d.platform;

public final class Window {
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public long handle() {
        return 1L;
    }

    public int getGuiScaledWidth() {
        return this.guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return this.guiScaledHeight;
    }

    /** Host side: resizes the GUI area (screens are sized by it when opened). */
    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
