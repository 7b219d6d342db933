/*
 * Keeps the target of an ability lock as an optional string under "target"; a stored object
 * without that key decodes to an empty Optional and does not fail.
 */
package com.fenvonex.saturn.data.storage.builtin;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import org.jspecify.annotations.NonNull;

/** The UUID string of the entity an ability is locked on. */
public record TargetLockDataStorage(Optional<String> target) implements DataStorage {
    public static final MapCodec<TargetLockDataStorage> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("target").forGetter(TargetLockDataStorage::target)
    ).apply(i, TargetLockDataStorage::new));

    /**
     * Returns the same CODEC that SaturnDataStorages registers as saturn:target_lock.
     */
    @Override
    public @NonNull MapCodec<TargetLockDataStorage> codec() {
        return CODEC;
    }
}
