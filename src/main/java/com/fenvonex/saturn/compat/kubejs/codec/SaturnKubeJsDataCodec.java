/*
 * Turns a JSON definition into a value of the given codec's type using registry-aware JSON ops,
 * and caches the result by codec, JSON content and registry access. Gson compares JSON elements by
 * content, so two equal definitions built separately share one cache entry. A definition that
 * fails to decode is never cached, so it is parsed and rejected again on every call.
 */
package com.fenvonex.saturn.compat.kubejs.codec;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryOps;

/**
 * Decodes the data definitions scripts pass in, remembering each result so a script calling every
 * tick decodes once.
 */
public final class SaturnKubeJsDataCodec {
    // Past this many entries the cache starts over, so ever-new definitions cannot grow it
    // without bound.
    private static final int LIMIT = 512;
    private static final Map<Key, Object> CACHE = new ConcurrentHashMap<>();

    private SaturnKubeJsDataCodec() {
    }

    /**
     * Throws IllegalArgumentException with the codec's message when the definition does not decode.
     */
    @SuppressWarnings("unchecked")
    public static <T> T decodeCached(Codec<T> codec, JsonElement json, RegistryAccess access) {
        // The JSON is copied into the key, so a caller changing its object afterwards cannot
        // change a stored key's hash and strand the entry.
        Key key = new Key(codec, json.deepCopy(), access);
        Object cached = CACHE.get(key);
        if (cached != null) return (T) cached;
        T value = codec.parse(RegistryOps.create(JsonOps.INSTANCE, access), json).getOrThrow(message -> new IllegalArgumentException("Invalid Saturn data " + json + ": " + message));
        // Example: with 512 entries cached, the next new definition empties the map and is stored
        // alone, leaving size 1. Two threads that miss the same key both decode, and the later put
        // wins.
        if (CACHE.size() >= LIMIT) CACHE.clear();
        CACHE.put(key, value);
        return value;
    }

    private record Key(Codec<?> codec, JsonElement json, RegistryAccess access) {
    }
}
