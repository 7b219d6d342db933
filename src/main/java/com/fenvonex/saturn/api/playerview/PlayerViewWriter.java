/*
 * Collects a value with its origin for each getter, or marks a getter as missing with a reason. It
 * can also be asked whether it holds a given getter.
 */
package com.fenvonex.saturn.api.playerview;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.ValueOrigin;

/**
 * Writer that collects values and missing entries; not the read-only View API.
 */
public interface PlayerViewWriter {
    <T> void put(EntityValueGetter<T> getter, T value, ValueOrigin origin);

    /**
     * Shorthand that tags the value as CAPTURED.
     */
    default <T> void put(EntityValueGetter<T> getter, T value) {
        this.put(getter, value, ValueOrigin.CAPTURED);
    }

    void missing(EntityValueGetter<?> getter, MissingReason reason);

    boolean contains(EntityValueGetter<?> getter);
}
