package com.fenvonex.saturn.runtime.resulting;

import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.DefinitionText;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/** Machine-readable reason for a failed gameplay operation. */
public interface Failure extends StringRepresentable {
    String name();

    @Override
    default @NonNull String getSerializedName() {
        // Locale.ROOT keeps the serialized name, and so the translation key, the same whatever the
        // default locale.
        return this.name().toLowerCase(Locale.ROOT);
    }

    /** Definition registry that owns this failure. */
    default FailureSource source() {
        return FailureSources.COMMON;
    }

    /** Definition associated with this failure, when one is available. */
    default Optional<Identifier> resource() {
        return Optional.empty();
    }

    /**
     * Returns the translation key for this failure.
     *
     * <p>The key is derived from {@link #source()} and {@link #getSerializedName()}.</p>
     *
     * @return a namespaced translation key
     */
    default String key() {
        // For example, source saturn:common and name "cooldown" give
        // "failure.saturn.common.cooldown".
        return this.source().id().toLanguageKey("failure", this.getSerializedName());
    }

    /** Returns the canonical message for this machine-readable reason. */
    default Component message() {
        // An attached resource is passed to message(Identifier); otherwise this is the plain
        // translation of key().
        return this.resource()
                .map(this::message)
                .orElseGet(() -> Component.translatable(this.key()));
    }

    /**
     * Returns a context-aware message. {@link Failures#INSUFFICIENT_RESOURCE} names
     * the resource when one is available; all other failures use their canonical
     * message.
     */
    default Component message(@Nullable Identifier missingResource) {
        // Only INSUFFICIENT_RESOURCE (bare or located) with a non-null id uses the "_named" key,
        // with the resource's display name as its argument.
        if (missingResource != null && Failures.INSUFFICIENT_RESOURCE.equals(this instanceof LocatedFailure located ? located.reason() : this))
            return Component.translatable(this.key() + "_named",
                    DefinitionText.nameOrId(SaturnResourceKeys.RESOURCE, missingResource));
        return Component.translatable(this.key());
    }

    /**
     * Attaches a related definition.
     *
     * @param resource related resource or definition id
     */
    default LocatedFailure withResource(Identifier resource) {
        return new LocatedFailure(this, resource);
    }
}
