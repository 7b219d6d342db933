/*
 * Contract for objects that flag changes and report them when checked.
 */
package com.fenvonex.saturn.util;

public interface ChangeTrackable {
    void markDirty();

    boolean checkDirty();
}
