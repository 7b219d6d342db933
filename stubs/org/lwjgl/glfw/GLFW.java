// Stand-in for LWJGL's GLFW bindings: a keyboard and mouse device whose state the host sets.
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    private static final Set<Integer> KEYS = new HashSet<>();
    private static final Set<Integer> BUTTONS = new HashSet<>();

    private GLFW() {
    }

    /**
     * The window handle is ignored here and below, unlike GLFW, which reports each window's own
     * input state.
     */
    public static int glfwGetKey(long window, int key) {
        return KEYS.contains(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static int glfwGetMouseButton(long window, int button) {
        return BUTTONS.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** Host side: holds or lets go of a physical key. */
    public static void setKey(int key, boolean down) {
        if (down) KEYS.add(key);
        else KEYS.remove(key);
    }

    /** Host side: holds or lets go of a mouse button. */
    public static void setMouseButton(int button, boolean down) {
        if (down) BUTTONS.add(button);
        else BUTTONS.remove(button);
    }
}
