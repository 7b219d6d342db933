/*
 * Wraps the identifier that namespaces failure translation keys.
 */
package com.fenvonex.saturn.runtime.resulting;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Namespace that owns a failure reason definition. */
public record FailureSource(Identifier id) {
    /**
     * Takes the registry key's identifier, so that registry's failures are keyed under it.
     */
    public static FailureSource of(ResourceKey<? extends Registry<?>> registry) {
        return new FailureSource(registry.identifier());
    }
}
