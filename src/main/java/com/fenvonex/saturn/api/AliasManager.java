/*
 * Maps a key from a named source to an optional alias identifier.
 */
package com.fenvonex.saturn.api;

import java.util.Optional;

import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface AliasManager {
    /**
     * Keeps the path and uses the source name as namespace: source foo with key bar:baz gives
     * foo:baz.
     */
    AliasManager SAME_PATH = (namespace, key) -> Optional.of(Identifier.fromNamespaceAndPath(namespace, key.getPath()));

    Optional<Identifier> alias(String sourceName, Identifier key);
}
