/*
 * A screen rectangle whose contains test counts its left and top edges as inside and its right and
 * bottom edges as outside.
 */
package com.fenvonex.saturn.screen.hud;

public record ScreenBounds(int x, int y, int width, int height) {
    public boolean contains(double x, double y) {
        return x >= this.x && y >= this.y && x < this.x + this.width && y < this.y + this.height;
    }
}
