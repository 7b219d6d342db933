/*
 * Wraps one optional number under the key "amount" as a data storage, so an ability can save and
 * reload a value of its own through the shared storage codecs.
 */
package com.fenvonex.saturn.data.storage.builtin;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.OptionalDouble;

import org.jspecify.annotations.NonNull;

/** A number an ability keeps for itself (stacks, charge-up, ...). */
public record ResourceDataStorage(OptionalDouble amount) implements DataStorage {
    public static final MapCodec<ResourceDataStorage> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            OptionalCodecs.doubleCodec("amount").forGetter(ResourceDataStorage::amount)
    ).apply(i, ResourceDataStorage::new));

    /**
     * Returns the same CODEC that SaturnDataStorages registers as saturn:resource, so the
     * registered codec and this instance's codec are one object.
     */
    @Override
    public @NonNull MapCodec<ResourceDataStorage> codec() {
        return CODEC;
    }
}
