/*
 * Reads the registry identifier of a holder, and fails with an exception for holders not bound to
 * a registry key.
 */
package com.fenvonex.saturn.util;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class HolderHelper {
    /**
     * Only registered holders have an id; a direct holder throws.
     */
    public static Identifier id(Holder<?> holder) {
        return holder.unwrapKey().orElseThrow(() -> new IllegalArgumentException("Unregistered holder " + holder)).identifier();
    }

    private HolderHelper() {
    }
}
