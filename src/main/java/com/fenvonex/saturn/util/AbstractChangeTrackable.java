/*
 * Keeps a dirty flag that markDirty sets and checkDirty reads and clears, so each change is
 * reported once.
 */
package com.fenvonex.saturn.util;

public abstract class AbstractChangeTrackable implements ChangeTrackable {
    private boolean dirty;

    @Override
    public final void markDirty() {
        this.dirty = true;
    }

    @Override
    public boolean checkDirty() {
        boolean dirty = this.dirty;
        this.dirty = false;
        return dirty;
    }
}
