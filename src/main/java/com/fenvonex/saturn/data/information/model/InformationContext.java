/*
 * Carries the viewer's language plus optional registry access, and chooses the JSON ops used for
 * serialisation. When a registry lookup is present it builds registry-aware ops from it; otherwise
 * it uses the ops the given PlayerView supplies.
 */
package com.fenvonex.saturn.data.information.model;

import com.google.gson.JsonElement;
import com.fenvonex.saturn.api.playerview.PlayerView;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.HolderLookup;

/** The viewer's language and, when available, registry view. */
public record InformationContext(String language, Optional<HolderLookup.Provider> registries) {
    /**
     * Default context: en_us with no registries, so ops always defers to the view.
     */
    public static final InformationContext DEFAULT = new InformationContext("en_us");

    public InformationContext {
        Objects.requireNonNull(language);
        Objects.requireNonNull(registries);
    }

    public InformationContext(String language) {
        this(language, Optional.empty());
    }

    public InformationContext(String language, HolderLookup.Provider registries) {
        this(language, Optional.of(registries));
    }

    /**
     * Registries take precedence; the view's ops are only requested when the lookup is absent.
     */
    public DynamicOps<JsonElement> ops(PlayerView view) {
        return this.registries
                .<DynamicOps<JsonElement>>map(lookup -> lookup.createSerializationContext(JsonOps.INSTANCE))
                .orElseGet(view::serializationOps);
    }
}
