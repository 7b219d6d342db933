// Stand-in for ApricityUI's Position: a point in screen or page pixels.
package com.sighs.apricityui.layout;

public record Position(double x, double y) {
}
