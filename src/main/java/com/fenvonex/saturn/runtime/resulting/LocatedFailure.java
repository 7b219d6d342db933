package com.fenvonex.saturn.runtime.resulting;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Failure decorated with the resource or definition that caused it. */
public record LocatedFailure(Failure reason, Identifier id) implements Failure {
    @Override
    public String name() {
        // Name and source come from the wrapped reason, so the translation key matches the bare
        // failure; only resource() differs.
        return this.reason.name();
    }

    @Override
    public FailureSource source() {
        return this.reason.source();
    }

    @Override
    public Optional<Identifier> resource() {
        return Optional.of(this.id);
    }
}
