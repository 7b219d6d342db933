/*
 * Per-ability state types, decoded by registered type under "type".
 */
package com.fenvonex.saturn.data.storage;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/**
 * A piece of per-ability state: declared on an ability definition and kept per ability in the
 * holder's attachment.
 */
public interface DataStorage {
    Codec<DataStorage> CODEC = SaturnRegistries.DATA_STORAGE_TYPE.byNameCodec().dispatch("type", DataStorage::codec, Function.identity());
    /** The registry default: stores nothing. */
    DataStorage EMPTY = () -> DataStorage.EMPTY_CODEC;
    /**
     * EMPTY must stay declared before this line. Interface fields initialize in textual order, so
     * otherwise unit(EMPTY) would capture null. EMPTY's lambda reads this codec only when it is
     * called.
     */
    MapCodec<DataStorage> EMPTY_CODEC = MapCodec.unit(EMPTY);

    MapCodec<? extends DataStorage> codec();
}
