// Stand-in for Blaze3D's Window: a fixed size, no real window.
package com.mojang.blaze3d.platform;

public final class Window {
    public long handle() {
        // This always returns 1, not a live GLFW window pointer as the game's Window holds.
        return 1L;
    }

    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
