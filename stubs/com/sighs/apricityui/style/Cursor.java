// Stand-in for ApricityUI's Cursor: the pointer shape pages ask for.
package com.sighs.apricityui.style;

public final class Cursor {
    private static String current = "default";

    private Cursor() {
    }

    public static String current() {
        return current;
    }

    public static void set(String name) {
        current = name;
    }

    public static void resetToDefault() {
        current = "default";
    }
}
