// Stand-in for ApricityUI's Cursor: the pointer shape pages ask for (no pointer is drawn here).
package com.sighs.apricityui.style;

public final class Cursor {
    private Cursor() {
    }

    public static void resetToDefault() {
    }
}
