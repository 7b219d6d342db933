/*
 * Exposes the holder that follows this object in a chain, if any.
 */
package com.fenvonex.saturn.util.chain;

import java.util.Optional;

import net.minecraft.core.Holder;

public interface ChainNode<T> {
    Optional<Holder<T>> next();
}
