// Stand-in for Blaze3D's RenderSystem: only the render-thread check.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static Thread renderThread;

    private RenderSystem() {
    }

    /** The host's client thread becomes the render thread. */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static void assertOnRenderThread() {
        // Until initRenderThread has run, this check passes on any thread; Blaze3D's check fails
        // whenever no render thread is set.
        if (renderThread != null && Thread.currentThread() != renderThread)
            throw new IllegalStateException("Rendersystem called from wrong thread");
    }
}
