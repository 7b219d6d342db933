// Stand-in for Minecraft's MouseHandler: the pointer position the host sets.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public class MouseHandler {
    private double x;
    private double y;

    public double xpos() {
        return this.x;
    }

    public double ypos() {
        return this.y;
    }

    /** GUI and window coordinates are the same here. */
    public double getScaledXPos(Window window) {
        return this.x;
    }

    public double getScaledYPos(Window window) {
        return this.y;
    }

    /** Host side: moves the pointer. */
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
