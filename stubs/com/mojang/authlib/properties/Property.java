// Stand-in for authlib's Property (a signed or unsigned profile property).
package com.mojang.authlib.properties;

import org.jspecify.annotations.Nullable;

/**
 * Unlike authlib's Property, this record has no name component, only the value and the signature.
 */
public record Property(String value, @Nullable String signature) {
    public boolean hasSignature() {
        return this.signature != null;
    }
}
