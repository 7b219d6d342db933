package com.fenvonex.saturn.data.information.model;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/**
 * Saved player data for a view. The player tag is copied on the way in and
 * on the way out, so callers never share the stored tag.
 */
public record SavedPlayerViewContext(
        PlayerViewMeta meta,
        HolderLookup.Provider registries,
        CompoundTag player,
        Optional<String> statistics,
        Optional<String> advancements
) {
    public SavedPlayerViewContext {
        Objects.requireNonNull(meta);
        Objects.requireNonNull(registries);
        // Copies the tag so that later edits by the caller do not reach the stored tag. A null
        // player throws.
        player = player.copy();
        Objects.requireNonNull(statistics);
        Objects.requireNonNull(advancements);
    }

    @Override
    public CompoundTag player() {
        // Each call returns a new copy, so edits by the caller never reach the stored tag.
        return this.player.copy();
    }
}
