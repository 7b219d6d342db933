/*
 * Keeps tooltip providers in a static TreeMap keyed by owner, so iteration follows identifier
 * order and registering an owner again replaces its earlier provider.
 */
package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.api.wheel.AbilityWheelTooltip;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;

/**
 * Process-global extension point for wheel tooltip providers, kept in owner order.
 */
public final class AbilityWheelTooltips {
    private static final Map<Identifier, AbilityWheelTooltip> PROVIDERS = new TreeMap<>();

    private AbilityWheelTooltips() {
    }

    public static synchronized void register(Identifier owner, AbilityWheelTooltip provider) {
        PROVIDERS.put(owner, provider);
    }

    /**
     * Returns an immutable snapshot; List.copyOf throws if any registered provider is null.
     */
    static synchronized List<AbilityWheelTooltip> providers() {
        return List.copyOf(PROVIDERS.values());
    }
}
