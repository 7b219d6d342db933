/*
 * Keeps storages per key in insertion order, with one storage of each class under a key. The codec
 * rebuilds the holder through put, so duplicate classes in a saved list collapse to the last one.
 */
package com.fenvonex.saturn.data.storage;

import com.fenvonex.saturn.util.codec.TolerantListCodec;
import com.fenvonex.saturn.util.codec.TolerantMapCodec;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Storages kept per key, at most one of each class a key. */
public final class DataStorageHolder<K> {
    private final Map<K, List<DataStorage>> entries = new LinkedHashMap<>();

    public static <K> Codec<DataStorageHolder<K>> codec(Codec<K> key) {
        return TolerantMapCodec.create(key, TolerantListCodec.create(DataStorage.CODEC)).xmap(entries -> {
            DataStorageHolder<K> holder = new DataStorageHolder<>();
            entries.forEach((k, storages) -> storages.forEach(storage -> holder.put(k, storage)));
            return holder;
        }, holder -> holder.entries);
    }

    /**
     * Returns the first storage under the key that is an instance of kind, which can be a
     * subclass. An unknown key gives empty.
     */
    public <T extends DataStorage> Optional<T> get(K key, Class<T> kind) {
        return this.entries.getOrDefault(key, List.of()).stream().filter(kind::isInstance).map(kind::cast).findFirst();
    }

    /** Stores {@code storage} for {@code key}, replacing the one of the same class. */
    public <T extends DataStorage> T put(K key, T storage) {
        List<DataStorage> storages = this.entries.computeIfAbsent(key, k -> new ArrayList<>());
        // Removes stored entries whose class is the new storage's class or a subclass of it.
        // Putting A1 and then A2 of class A leaves only A2; adding a B next gives A2, B.
        storages.removeIf(storage.getClass()::isInstance);
        storages.add(storage);
        return storage;
    }

    public boolean remove(K key, Class<? extends DataStorage> kind) {
        List<DataStorage> storages = this.entries.get(key);
        if (storages == null || !storages.removeIf(kind::isInstance)) return false;
        // Dropping an emptied list keeps keys() listing only keys that hold at least one storage.
        if (storages.isEmpty()) this.entries.remove(key);
        return true;
    }

    public Set<K> keys() {
        return this.entries.keySet();
    }

    public int count(Class<? extends DataStorage> kind) {
        return (int) this.entries.values().stream().flatMap(List::stream).filter(kind::isInstance).count();
    }
}
